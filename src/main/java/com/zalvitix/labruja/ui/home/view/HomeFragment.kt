/*
 * Drives the home screen: a horizontally snapping banner carousel, a row of social-media buttons
 * and the radio player controls, each faded in once the presenter delivers its data through the
 * HomeContract.View callbacks. onCreate must run first, since it creates the HomePresenter and
 * registers three local broadcast receivers for player loading, playing and stop events.
 * onViewCreated then obtains the player and the shared-preference helper and asks the presenter
 * for banners, contact and radio data. Play, stop and the two city buttons go through play and
 * stop, which update the play/pause icon, persist the chosen stream URI and set the shared
 * MainActivity.didStopRadio flag that autoplay checks. Player state changes arrive both as
 * broadcasts and as OnPlayerManagerListener calls, and both lead to the same progress and icon
 * updates.
 */
package com.zalvitix.labruja.ui.home.view

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zalvitix.labruja.MainActivity
import com.zalvitix.labruja.R
import com.zalvitix.labruja.helpers.Broadcast
import com.zalvitix.labruja.helpers.Constants
import com.zalvitix.labruja.helpers.ExoPlayer
import com.zalvitix.labruja.helpers.Facebook
import com.zalvitix.labruja.helpers.OnPlayerManagerListener
import com.zalvitix.labruja.helpers.SharedPrefApi
import com.zalvitix.labruja.helpers.getInstagramUserName
import com.zalvitix.labruja.helpers.getTwitterUserName
import com.zalvitix.labruja.helpers.startAppOrWeb
import com.zalvitix.labruja.ui.home.HomeContract
import com.zalvitix.labruja.ui.home.model.BannerModel
import com.zalvitix.labruja.ui.home.model.BannersAdapter
import com.zalvitix.labruja.ui.home.model.ContactModel
import com.zalvitix.labruja.ui.home.model.OnBannerListener
import com.zalvitix.labruja.ui.home.model.RadioModel
import com.zalvitix.labruja.ui.home.presenter.HomePresenter

class HomeFragment : Fragment(), HomeContract.View,
    OnBannerListener, OnPlayerManagerListener {
    /**
     * Set in onCreate through setPresenter; because it is lateinit, any use before onCreate
     * throws.
     */
    private lateinit var presenter: HomeContract.Presenter

    private var recyclerViewBanners: RecyclerView? = null
    private var radioPlayer: ExoPlayer? = null
    private var buttonFacebook: ImageButton? = null
    private var buttonTwitter: ImageButton? = null
    private var buttonInstagram: ImageButton? = null
    private var buttonWhatsapp: ImageButton? = null
    private var layoutPlayerButtons: ConstraintLayout? = null
    private var layoutSocialMedia: ConstraintLayout? = null
    private var buttonUIO: Button? = null
    private var buttonGYE: Button? = null
    private var buttonPlayPause: ImageButton? = null
    /**
     * Stream that the play/pause button resumes; it stays null until a city button is tapped or
     * autoplay selects the quito stream, and while null the play/pause button does nothing when
     * idle.
     */
    private var currentRadioUri: Uri? = null

    private var bannerAdapter: BannersAdapter? = null
    private var progressBar: ProgressBar? = null
    /**
     * Stream URLs from the presenter; the city buttons ignore taps while this is null.
     */
    private var radio: RadioModel? = null
    /**
     * Lets onBannerClick map an adapter position back to its banner; it is the same list handed to
     * the adapter.
     */
    private var listBanners: List<BannerModel>? = null
    /**
     * Contact links; null until showContact runs, so the social buttons fall back to empty strings
     * before then.
     */
    private var contactModel: ContactModel? = null
    private var sharedPreferences: SharedPrefApi? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        progressBar = root.findViewById(R.id.progress_bar)
        buttonFacebook = root.findViewById(R.id.buttonFacebook)
        buttonTwitter = root.findViewById(R.id.buttonTwitter)
        buttonInstagram = root.findViewById(R.id.buttonInstagram)
        buttonWhatsapp = root.findViewById(R.id.buttonWhatsapp)
        buttonUIO = root.findViewById(R.id.buttonUIO)
        buttonGYE = root.findViewById(R.id.buttonGYE)
        buttonPlayPause = root.findViewById(R.id.buttonPlayPause)
        recyclerViewBanners = root.findViewById(R.id.recyclerViewBanners)
        layoutPlayerButtons = root.findViewById(R.id.layoutPlayPause)
        layoutSocialMedia = root.findViewById(R.id.layoutSocialMedia)
        // A horizontal list plus LinearSnapHelper makes the carousel settle on a single banner
        // after a fling.
        recyclerViewBanners?.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerViewBanners)
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The player and preferences are created before the presenter requests are issued, so a
        // showPlayerButtons result finds radioPlayer already set; this fragment is passed as the
        // player's OnPlayerManagerListener.
        context?.let {
            radioPlayer =
                ExoPlayer.getInstance(it, this)
            sharedPreferences = SharedPrefApi(it, Gson())
        }
        presenter.onViewCreated()
        presenter.getBanners()
        presenter.getContact()
        presenter.getRadio()
        setSocialButtons()
        setPlayerButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onViewCreated calls it.
        setPresenter(HomePresenter(this))
        // Receivers stay registered for the fragment's whole lifetime, not only while its view
        // exists, and are removed in onDestroy.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mPlayerIsLoading, IntentFilter(Broadcast.playerIsLoading)) }
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mPlayerIsPlaying, IntentFilter(Broadcast.playerIsPlaying)) }
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mPlayerStop, IntentFilter(Broadcast.playerStop)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()

        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mPlayerIsPlaying) }
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mPlayerIsLoading) }
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mPlayerStop) }
    }

    private fun setSocialButtons() {
        buttonFacebook?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val browse = Intent(Intent.ACTION_VIEW)
                // Facebook.getPageURL receives the page name and id, which are empty strings until
                // contact data has arrived.
                context?.let { browse.data = Uri.parse(Facebook.getPageURL(it,
                    contactModel?.facebook ?: "",(contactModel?.facebookId) ?: ""))
                    startActivity(browse)}
            }
        })

        buttonInstagram?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val uri = Uri.parse("http://instagram.com/_u/${contactModel?.instagram?.getInstagramUserName()}")
                val instagram = Intent(Intent.ACTION_VIEW, uri)

                // Open in the Instagram app, or in a browser if it is not installed
                instagram.setPackage("com.instagram.android")
                try {
                    startActivity(instagram)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(contactModel?.instagram)))
                }
            }

        })

        buttonTwitter?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startAppOrWeb("com.twitter.android",
                "twitter://user?user_id=${contactModel?.twitter?.getTwitterUserName()}",contactModel?.twitter ?: "")
            }

        })

        buttonWhatsapp?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The stored whatsapp value is used as-is as the URI to view.
                val uri = Uri.parse(contactModel?.whatsapp)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context?.startActivity(intent)
            }
        })
    }

    /**
     * A new adapter is built for each banner list, with this fragment as the click listener, so
     * the positions onBannerClick receives index the same list stored in listBanners.
     */
    private fun setAdapter(banners: List<BannerModel>) {
        bannerAdapter = BannersAdapter(banners, this)
        recyclerViewBanners?.adapter = bannerAdapter
        recyclerViewBanners?.itemAnimator = DefaultItemAnimator()
        bannerAdapter?.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items that other menu owners added, leaving only the share action.
        menu.clear()
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the share item as handled; every other item goes to the default
            // handling.
            R.id.menu_share -> {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, "Radio Estrella disponible en Play Store. https://radioestrella.example")
                    type = "text/plain"
                }
                startActivity(sendIntent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Highlighted style: selected border with black text. The change is posted to the UI thread
     * and skipped if the fragment has no activity.
     */
    private fun setSelectedButton(button: Button) {
        activity?.runOnUiThread {
            button.setBackgroundResource(R.drawable.button_selected_border)
            button.setTextColor(resources.getColor(R.color.black, null))
        }
    }

    /**
     * Opposite of setSelectedButton, using yellow text on the deselected border; the city handlers
     * call both, so only one city button is highlighted at a time.
     */
    private fun deselectButton(button: Button) {
        activity?.runOnUiThread {
            button.setBackgroundResource(R.drawable.button_deselected_border)
            button.setTextColor(resources.getColor(R.color.yellow, null))
        }
    }

    private fun setPlayerButtons() {
        buttonPlayPause?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Toggles playback: a playing stream is stopped, otherwise the last chosen stream
                // restarts.
                if (radioPlayer?.isPlaying()!!) {
                    stop()
                } else {
                    currentRadioUri?.let { play(it) }
                }
            }
        })

        // Each city button plays its stream from radio and swaps the highlight; for example,
        // tapping UIO plays radio.quito, highlights UIO and deselects GYE.
        buttonUIO?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (radio != null) {
                    play(Uri.parse(radio?.quito))
                    setSelectedButton(buttonUIO!!)
                    deselectButton(buttonGYE!!)
                }
            }
        })

        buttonGYE?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (radio != null) {
                    play(Uri.parse(radio?.guayaquil))
                    setSelectedButton(buttonGYE!!)
                    deselectButton(buttonUIO!!)
                }
            }
        })
    }

    /**
     * Shared by the play/pause button, the stop broadcast and onPlayerStop. Setting didStopRadio
     * records the stop, so autoplay in showPlayerButtons does not restart the stream.
     */
    private fun stop() {
        radioPlayer?.stop()
        hideProgress()
        buttonPlayPause?.setImageResource(R.drawable.ic_buttonplay)
        MainActivity.didStopRadio = true
    }

    /**
     * Clears didStopRadio and remembers the URI both in memory and in shared preferences; the
     * pause icon shows at once, and the loading and playing callbacks adjust the icon and progress
     * afterwards.
     */
    private fun play(url: Uri) {
        radioPlayer?.play(url)
        setCurrentRadio(url)
        MainActivity.didStopRadio = false
        buttonPlayPause?.setImageResource(R.drawable.ic_buttonpause)
    }

    /**
     * Persists the URI as a string under Constants.RadioPlayer.selectedRadio through
     * SharedPrefApi; before onViewCreated the helper is null and the save is skipped.
     */
    private fun setCurrentRadio(uri: Uri) {
        currentRadioUri = uri
        val radioUri = uri.toString()
        sharedPreferences?.putObject(Constants.RadioPlayer.selectedRadio, radioUri)
    }

    /**
     * The three receivers ignore the intent contents and forward each broadcast to the same
     * handlers used by the OnPlayerManagerListener callbacks.
     */
    private val mPlayerIsPlaying: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            onPlayerIsPlaying()
        }
    }

    private val mPlayerIsLoading: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            onPlayerIsLoading()
        }
    }

    private val mPlayerStop: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            stop()
        }
    }

    /**
     * Visibility changes are posted to the UI thread, so callers need not be on it; with no
     * activity attached they are skipped.
     */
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

    /**
     * Stores the list before building the adapter so clicks resolve against it; nothing happens
     * when the fragment has no context.
     */
    override fun showBanners(banners: List<BannerModel>) {
        context?.let {
            listBanners = banners
            recyclerViewBanners?.visibility = View.VISIBLE
            val fadeInAnimation: Animation =
                AnimationUtils.loadAnimation(it, R.anim.fade_in)
            recyclerViewBanners?.startAnimation(fadeInAnimation)
            setAdapter(banners)
        }
    }

    /**
     * Stores the contact that the social button handlers read, then fades the row in.
     */
    override fun showContact(contact: ContactModel) {
        context?.let {
            contactModel = contact
            layoutSocialMedia?.visibility = View.VISIBLE
            val fadeInAnimation: Animation =
                AnimationUtils.loadAnimation(it, R.anim.fade_in)
            layoutSocialMedia?.startAnimation(fadeInAnimation)
        }
    }

    /**
     * Autoplay chooses the quito stream, and autoplay == true treats null as false. If a player
     * exists and is idle, it plays unless didStopRadio records an earlier stop. If the player is
     * already playing, for example when the view is recreated during playback, only the pause icon
     * is set and the stream is not restarted. The icon branch is also taken when radioPlayer is
     * null.
     */
    override fun showPlayerButtons(model: RadioModel) {
        context?.let {
            layoutPlayerButtons?.visibility = View.VISIBLE
            val fadeInAnimation: Animation =
                AnimationUtils.loadAnimation(it, R.anim.fade_in)
            layoutPlayerButtons?.startAnimation(fadeInAnimation)
            radio = model
            if (model.autoplay == true) {
                val uri = Uri.parse(model.quito)
                currentRadioUri = uri
                if (radioPlayer != null && radioPlayer?.isPlaying() == false) {
                    if (!MainActivity.didStopRadio) play(uri)
                } else {
                    buttonPlayPause?.setImageResource(R.drawable.ic_buttonpause)
                }
            }
        }
    }

    override fun setPresenter(presenter: HomeContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Opens the clicked banner's url in any app that can view it; nothing happens before
     * showBanners sets the list.
     */
    override fun onBannerClick(position: Int) {
        listBanners?.let {
            val uri: Uri = Uri.parse(it[position].url)
            val intent =  Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        }
    }

    override fun onPlayerIsPlaying() {
        hideProgress()
        buttonPlayPause?.setImageResource(R.drawable.ic_buttonpause)
    }

    /**
     * While loading, the progress bar shows and the icon stays on play until onPlayerIsPlaying
     * switches it to pause.
     */
    override fun onPlayerIsLoading() {
        showProgress()
        buttonPlayPause?.setImageResource(R.drawable.ic_buttonplay)
    }

    override fun onPlayerStop() {
        stop()
    }
}
