/*
 * Shows a vertical, divided list of videos and opens a tapped video's URL in another app. The
 * fragment creates its MusicListPresenter in onCreate, which runs before onCreateView, so the
 * presenter exists when onCreateView asks it for videos. The presenter answers through
 * showProgress, hideProgress, showVideos and showMessage. showVideos stores the list and rebuilds
 * the adapter, and taps come back through onVideoClick with the row position.
 */
package com.zalvitix.labruja.ui.musicList.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvitix.labruja.R
import com.zalvitix.labruja.ui.musicList.MusicListContract
import com.zalvitix.labruja.ui.musicList.model.OnVideoListener
import com.zalvitix.labruja.ui.musicList.model.Video
import com.zalvitix.labruja.ui.musicList.model.VideoAdapter
import com.zalvitix.labruja.ui.musicList.presenter.MusicListPresenter

class MusicListFragment : Fragment(), MusicListContract.View, OnVideoListener {

    /**
     * Holds the last list given to showVideos and stays null until then; setAdapter and
     * onVideoClick both read it.
     */
    private var videos: List<Video>? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var videosAdapter: VideoAdapter? = null

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MusicListContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_music_list, container, false)

        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progress_bar)

        /** Se configuran los parametros del RecyclerView **/
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        recyclerView?.addItemDecoration(dividerItemDecoration)
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // This relies on onCreate having already set the presenter; results arrive later through
        // the View callbacks.
        presenter.getVideos()

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(MusicListPresenter(this))
        presenter.onViewCreated()
    }

    private fun setAdapter() {
        // Nothing happens while no list has arrived, and each call replaces the adapter with a new
        // one built over the current list.
        videos?.let {
            videosAdapter = VideoAdapter(it, this)
            recyclerView?.adapter = videosAdapter
            videosAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun showProgress() {
        // The change is posted to the UI thread, so the call also works when made from another
        // thread.
        activity?.runOnUiThread {
            progressBar?.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        activity?.runOnUiThread {
            progressBar?.visibility = View.GONE
        }
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showVideos(videos: List<Video>) {
        this.videos = videos
        setAdapter()
    }

    /** Implementation of interfaces **/

    override fun setPresenter(presenter: MusicListContract.Presenter) {
        this.presenter = presenter
    }

    override fun onVideoClick(position: Int) {
        videos?.let {
            // position indexes the same list the adapter was built from, and the URL is handed to
            // whichever app handles ACTION_VIEW for it.
            val uri = Uri.parse(it[position].getUrl())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        }

    }

}
