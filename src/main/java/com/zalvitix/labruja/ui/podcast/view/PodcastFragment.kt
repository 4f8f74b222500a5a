/*
 * Shows the podcast page in a WebView with back, forward and reload menu actions. onCreate creates
 * the presenter and its manager. onCreateView then binds the views and requests the URL, and the
 * presenter answers through showPodcast, which configures and loads the WebView. The progress bar
 * is shown when the request starts and again when loading begins. It is hidden when the
 * presenter's callback arrives and again when the page finishes.
 */
package com.zalvitix.labruja.ui.podcast.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.zalvitix.labruja.R
import com.zalvitix.labruja.ui.podcast.PodcastContract
import com.zalvitix.labruja.ui.podcast.presenter.PodcastPresenter

class PodcastFragment : Fragment(), PodcastContract.View {

    private var progressBar: ProgressBar? = null
    private var presenter: PodcastContract.Presenter? = null
    /**
     * Bound in onCreateView; loadURL and the menu actions assume the view already exists.
     */
    private lateinit var webViewPodcast: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_podcast, container, false)
        webViewPodcast = view.findViewById(R.id.webView)
        progressBar = view.findViewById(R.id.progress_bar)
        setHasOptionsMenu(true)
        // The presenter was set in onCreate, which runs before this, so the request is not
        // skipped.
        presenter?.getPodcastURL()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(PodcastPresenter(this))
        presenter?.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadURL(url: String) {
        showProgress()
        // With JavaScript enabled the page can run its scripts, and overview mode plus a wide
        // viewport let it honour its viewport settings and fit the screen width.
        webViewPodcast.settings.javaScriptEnabled = true
        webViewPodcast.settings.loadWithOverviewMode = true
        webViewPodcast.settings.useWideViewPort = true
        // Both overrides load every link in this same WebView and return true, so navigation never
        // hands off to an external browser; the String form serves older platform versions.
        webViewPodcast.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view?.loadUrl(request?.url.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                webView.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                hideProgress()
            }

            // This is called for failed subresources too, so one page can raise several toasts.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        webViewPodcast.loadUrl(url)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Items from other menus are removed first, then back, forward and reload are added in
        // that order.
        menu.clear()
        inflater.inflate(R.menu.menu_go_back, menu)
        inflater.inflate(R.menu.menu_go_foward, menu)
        inflater.inflate(R.menu.menu_reload, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Each handled item returns true to consume the event; any other item goes to the
            // default handling.
            R.id.menu_go_back -> { webViewPodcast.goBack(); true }
            R.id.menu_go_foward -> { webViewPodcast.goForward(); true }
            R.id.menu_reload -> { webViewPodcast.reload(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /** Implementation of interfaces  **/

    override fun showProgress() {
        activity?.runOnUiThread {
            progressBar?.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        activity?.runOnUiThread {
            progressBar?.visibility = View.GONE
        }
    }

    override fun showPodcast(url: String) {
        loadURL(url)
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun setPresenter(presenter: PodcastContract.Presenter) {
        this.presenter = presenter
    }

}
