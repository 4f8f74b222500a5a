/*
 * Lists social-media labels and opens the matching app or page when a row is tapped. onCreate
 * builds the presenter and calls onViewCreated, and only then does onCreateView build the label
 * list and ask the presenter for the contact. Rows appear only when showContact delivers a
 * ContactModel, which is kept for the click handlers. onContactClick maps a tapped label back to a
 * link from that model. The progress toggles post to runOnUiThread, so the bar changes on the main
 * thread whichever thread calls them.
 */
package com.zalvitix.labruja.ui.contact.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalvitix.labruja.R
import com.zalvitix.labruja.helpers.Constants
import com.zalvitix.labruja.helpers.Facebook
import com.zalvitix.labruja.helpers.startAppOrWeb
import com.zalvitix.labruja.helpers.getTwitterUserName
import com.zalvitix.labruja.helpers.getInstagramUserName
import com.zalvitix.labruja.ui.contact.ContactContract
import com.zalvitix.labruja.ui.contact.model.ContactAdapter
import com.zalvitix.labruja.ui.contact.model.OnContactListener
import com.zalvitix.labruja.ui.contact.presenter.ContactPresenter
import com.zalvitix.labruja.ui.home.model.ContactModel

class ContactFragment : Fragment(), ContactContract.View, OnContactListener {

    private var presenter: ContactContract.Presenter? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ContactAdapter? = null
    private var progressBar: ProgressBar? = null
    /**
     * Row labels. Positions passed to onContactClick index this list, so it must stay the same
     * list that was handed to the adapter.
     */
    private val list: ArrayList<String> = arrayListOf()
    /**
     * Null until showContact runs, so a link built before then uses null fields.
     */
    private var contactModel: ContactModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_contact, container, false)

        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progress_bar)

        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ColorDrawable(ContextCompat.getColor(inflater.context, R.color.gray_background)))

        recyclerView?.addItemDecoration(dividerItemDecoration)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        // Cleared before refilling so that, when the view is rebuilt for the same fragment
        // instance, rows are not duplicated.
        list.clear()
        list.apply {
            add(Constants.SocialMedia.whatsapp)
            add(Constants.SocialMedia.web)
            add(Constants.SocialMedia.facebook)
            add(Constants.SocialMedia.twitter)
            add(Constants.SocialMedia.instagram)
            add(Constants.SocialMedia.spotify)
        }
        // Natural String order, so the row order follows the label text and not the order of the
        // add calls.
        list.sort()

        // The presenter is already set here because onCreate runs before onCreateView.
        presenter?.getContact()

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(ContactPresenter(this))
        presenter?.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    private fun setAdapter() {
        // A new adapter is built for each contact delivered, and it receives this fragment as the
        // click listener.
        adapter = ContactAdapter(list, this)
        recyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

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

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showContact(contact: ContactModel) {
        contactModel = contact
        setAdapter()
    }

    override fun setPresenter(presenter: ContactContract.Presenter) {
        this.presenter = presenter
    }

    override fun onContactClick(position: Int) {

        // Each branch must match a label added in onCreateView exactly, or that row does nothing
        // when tapped. A tap with no position (-1) matches none.
        when (list.getOrNull(position)) {

            Constants.SocialMedia.facebook -> {
                context?.let {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(Facebook.getPageURL(it, contactModel?.facebook ?: "", contactModel?.facebookId ?: ""))
                    startActivity(intent)
                }
            }

            Constants.SocialMedia.twitter -> {
                // Passes the Twitter package, an in-app link built from the user name taken from
                // the stored twitter value, and the stored value itself.
                startAppOrWeb("com.twitter.android",
                    "twitter://user?user_id=${contactModel?.twitter?.getTwitterUserName()
                    }", contactModel?.twitter ?: "")
            }

            Constants.SocialMedia.instagram -> {
                val uri = Uri.parse("http://instagram.com/_u/${contactModel?.instagram?.getInstagramUserName()}")
                val instagram = Intent(Intent.ACTION_VIEW, uri)

                // Limiting the intent to the Instagram app makes startActivity throw
                // ActivityNotFoundException when that app is absent, which the catch turns into
                // opening the stored link with any viewer.
                instagram.setPackage("com.instagram.android")

                try {
                    startActivity(instagram)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(contactModel?.instagram)))
                }
            }

            Constants.SocialMedia.whatsapp -> {
                // Opens the stored whatsapp link with no fallback if nothing can handle it.
                val whatsapp = Intent(Intent.ACTION_VIEW, Uri.parse(contactModel?.whatsapp))
                context?.startActivity(whatsapp)
            }

            Constants.SocialMedia.spotify -> {
                context?.let { ctx ->
                    val isSpotifyInstalled = try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed, so this try yields whether Spotify is present.
                        ctx.packageManager.getPackageInfo("com.spotify.music", 0)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }

                    if (isSpotifyInstalled) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("spotify:user:sampleuser")
                        // Tells the opened app which app launched it, using the android-app scheme
                        // with this app's package name.
                        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + ctx.packageName))
                        startActivity(intent)
                    } else {
                        // Without the app, the stored spotify link goes to whatever viewer handles
                        // it.
                        ctx.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(contactModel?.spotify)))
                    }

                }
            }

            Constants.SocialMedia.web -> {
                // Opens the stored web address; before a contact arrives the address is null.
                val web = Intent(Intent.ACTION_VIEW, Uri.parse(contactModel?.web))
                context?.startActivity(web)
            }
        }
    }
}
