/*
 * Drives MainActivity's home screen end to end. Each test writes the store's JSON, launches the
 * activity and taps the screen's buttons. It then checks the player, the saved station, how the
 * station buttons look, the intents the app starts, and what each player broadcast left on screen.
 * Playback tests serve the MP3 from startStream and poll with idleUntil, because the player runs
 * on its own thread. Tests that skip startStream keep a stream address that no test server serves,
 * and aStreamThatFails relies on that playback failing.
 */
package com.zalvitix.labruja

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.zalvitix.labruja.helpers.Facebook
import com.zalvitix.labruja.helpers.getInstagramUserName
import com.zalvitix.labruja.helpers.getTwitterUserName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestSupport() {
    /**
     * One entry per broadcast received, in arrival order, as "action progress=true|false
     * play|pause"; tests compare its distinct() entries, so a state sent twice counts once.
     */
    private val seenOnBroadcast = mutableListOf<String>()
    private val recorder = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Registered after HomeFragment's receivers, so this sees the screen they left.
            val progress = home.requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility
            // The icon is judged by the drawable's source resource: only ic_buttonpause logs
            // "pause", and any other drawable, null included, logs "play".
            val icon = if (resId(button<ImageButton>(R.id.buttonPlayPause).drawable) == R.drawable.ic_buttonpause) "pause" else "play"
            seenOnBroadcast += "${intent.action} progress=${progress == View.VISIBLE} $icon"
        }
    }
    /**
     * Set by openHome, or right after launch() in tests that skip it; button() and recorder read
     * it, so both fail if they run before it is assigned.
     */
    private lateinit var home: Fragment

    @After
    fun unregister() = LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder)

    /**
     * Builds one radio document with the Quito and Guayaquil streams under [stream], four banners
     * and one contact document ([contact] must be a JSON object body). Of the banners, "a" and "d"
     * are active, "b" is inactive and "c" has no activo field, so a correct filter shows two
     * banners with "d" at position 1.
     */
    private fun openHome(stream: String = "http://127.0.0.1:9", autoplay: Boolean = false, contact: String = "{}"): MainActivity {
        writeData("""{"radio": [{"autoplay": $autoplay, "quito": "$stream/quito.mp3", "guayaquil": "$stream/gye.mp3"}],
            "banners": [{"activo": true, "url": "https://example.com/a"}, {"activo": false, "url": "https://example.com/b"},
                        {"url": "https://example.com/c"}, {"activo": true, "url": "https://example.com/d"}],
            "contacto": [$contact]}""")
        val activity = launch()
        home = activity.shownFragment()
        // Registered only after launch() has idled, so the receiver logs only broadcasts sent
        // after the first screen has loaded its data.
        listOf("playerIsLoading", "playerIsPlaying", "playerStop").forEach {
            LocalBroadcastManager.getInstance(app).registerReceiver(recorder, IntentFilter(it))
        }
        return activity
    }

    /**
     * T is inferred at the call site; a view of another type fails with a ClassCastException where
     * the result is used, not here.
     */
    private fun <T : View> button(id: Int): T = home.requireView().findViewById(id)

    @Test
    fun stationTapPlaysItShowsThePlayerStateAndPlayPauseToggles() {
        val stream = startStream()
        val activity = openHome(stream)
        assertEquals(View.VISIBLE, button<View>(R.id.layoutPlayPause).visibility)

        // A Guayaquil tap should play gye.mp3 and save that URL as selectedRadio, which savedRadio
        // reads back.
        button<Button>(R.id.buttonGYE).performClick()
        idleUntil { activity.player().isPlaying() }
        assertTrue(activity.player().isPlaying())
        assertEquals("$stream/gye.mp3", savedRadio())
        // The selected station gets the selected border with no tint and black text, while the
        // other gets the deselected border and yellow text.
        assertEquals(R.drawable.button_selected_border, resId(button<Button>(R.id.buttonGYE).background))
        assertNull(button<Button>(R.id.buttonGYE).backgroundTintList)
        assertEquals(app.getColor(R.color.black), button<Button>(R.id.buttonGYE).currentTextColor)
        assertEquals(R.drawable.button_deselected_border, resId(button<Button>(R.id.buttonUIO).background))
        assertEquals(app.getColor(R.color.yellow), button<Button>(R.id.buttonUIO).currentTextColor)
        // Expected order: loading with the progress bar shown and the play icon, then playing with
        // the progress bar hidden and the pause icon.
        assertEquals(listOf("playerIsLoading progress=true play", "playerIsPlaying progress=false pause"), seenOnBroadcast.distinct())

        // Pausing needs only the main looper. It must show the play icon, send playerStop, and set
        // didStopRadio, which later blocks autoplay.
        button<ImageButton>(R.id.buttonPlayPause).performClick()
        idle()
        assertFalse(activity.player().isPlaying())
        assertEquals(R.drawable.ic_buttonplay, resId(button<ImageButton>(R.id.buttonPlayPause).drawable))
        assertTrue(seenOnBroadcast.last().startsWith("playerStop"))
        assertTrue(MainActivity.didStopRadio)

        // The same button resumes playback and clears didStopRadio again.
        button<ImageButton>(R.id.buttonPlayPause).performClick()
        idleUntil { activity.player().isPlaying() }
        assertTrue(activity.player().isPlaying())
        assertFalse(MainActivity.didStopRadio)
    }

    @Test
    fun aReopenedActivityPlaysOnANewPlayer() {
        val stream = startStream()
        openHome(stream)
        // The first activity is paused, stopped and destroyed before the second launch, and a
        // station tap on the new screen must still reach a player that plays.
        closeActivity()
        val activity = launch()
        home = activity.shownFragment()
        button<Button>(R.id.buttonUIO).performClick()
        idleUntil { activity.player().isPlaying() }
        assertTrue(activity.player().isPlaying())
    }

    @Test
    fun aStreamThatFailsShowsStoppedInTheScreenAndTheNotification() {
        openHome()
        button<Button>(R.id.buttonUIO).performClick()
        // With no server behind the default address, the player gives up and sends playerStop; the
        // test waits for that entry rather than for playback.
        idleUntil { seenOnBroadcast.any { it.startsWith("playerStop") } }
        assertEquals("playerStop progress=false play", seenOnBroadcast.last())
        // The app's last service start carries stop=true, which the notification service uses to
        // show its stopped state.
        assertTrue(shadowOf(app).allStartedServices.last().getBooleanExtra("stop", false))
    }

    @Test
    fun autoplayStartsQuitoByItself() {
        val stream = startStream()
        // With autoplay true in the radio document, Quito starts with no tap and its URL is saved.
        val activity = openHome(stream, autoplay = true)
        idleUntil { activity.player().isPlaying() }
        assertTrue(activity.player().isPlaying())
        assertEquals("$stream/quito.mp3", savedRadio())
    }

    @Test
    fun autoplayIsSkippedAfterTheUserStoppedTheRadioButPlayPauseStartsQuito() {
        // Set after resetPlayer has cleared the flag, so the app opens as if the user had already
        // stopped the radio.
        MainActivity.didStopRadio = true
        val activity = openHome(autoplay = true)
        assertFalse(activity.player().isPlaying())
        assertNull(savedRadio())

        // Play/pause with nothing saved falls back to Quito and saves its URL during the click
        // itself; playback isn't awaited because the default address isn't served.
        button<ImageButton>(R.id.buttonPlayPause).performClick()
        assertEquals("http://127.0.0.1:9/quito.mp3", savedRadio())
    }

    @Test
    fun onlyActiveBannersAreShownAndATapOpensItsUrl() {
        openHome()
        val banners = button<RecyclerView>(R.id.recyclerViewBanners)
        assertEquals(View.VISIBLE, banners.visibility)
        // Two of the four banners from openHome are active; position 1 must open banner "d".
        assertEquals(2, banners.adapter!!.itemCount)
        banners.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = nextOpened()!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/d", opened.dataString)
    }

    @Test
    fun socialButtonsOpenTheContactsLinksOrTheirFallbacks() {
        // With only a browser able to take web links, every app intent fails and each button has
        // to use its web fallback.
        onlyBrowserInstalled()
        openHome(contact = """{"facebook": "https://www.facebook.com/bruja", "instagram": "https://www.instagram.com/bruja",
            "twitter": "https://twitter.com/bruja", "whatsapp": "https://wa.me/5930"}""")
        assertEquals(View.VISIBLE, button<View>(R.id.layoutSocialMedia).visibility)
        val opened = listOf(R.id.buttonFacebook, R.id.buttonTwitter, R.id.buttonInstagram, R.id.buttonWhatsapp).map {
            button<ImageButton>(it).performClick()
            nextOpened()!!.dataString
        }
        // Facebook's fallback is a fixed page address rather than the contact's link, while the
        // other three open the contact's links unchanged.
        assertEquals(listOf("https://www.facebook.com/exampleradio", "https://twitter.com/bruja",
            "https://www.instagram.com/bruja", "https://wa.me/5930"), opened)
    }

    @Test
    fun installedAppsGetTheirLinksAndMissingFieldsFallBackToEmpty() {
        // Twitter and Facebook count as installed, while the contact document "{}" leaves every
        // link field null.
        installApp("com.twitter.android")
        installApp("com.facebook.katana", versionCode = 3002850)
        openHome()
        button<ImageButton>(R.id.buttonTwitter).performClick()
        val twitter = nextOpened()!!
        // A null username reaches the Twitter link as the text "null", and that intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals("twitter://user?user_id=null", twitter.dataString)
        assertTrue(twitter.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        button<ImageButton>(R.id.buttonFacebook).performClick()
        // The Facebook build at 3002850 gets the facewebmodal form, with an empty href for the
        // missing link.
        assertEquals("fb://facewebmodal/f?href=", nextOpened()!!.dataString)
        button<ImageButton>(R.id.buttonInstagram).performClick()
        val instagram = nextOpened()!!
        // Activities aren't checked in this test, so the Instagram intent aimed at its package is
        // recorded even though Instagram isn't installed.
        assertEquals("com.instagram.android", instagram.`package`)
        assertEquals("http://instagram.com/_u/null", instagram.dataString)
    }

    /**
     * getPageURL cases, traced. With no Facebook app it returns the fixed web page. With
     * versionCode 3002849 it returns the third argument unchanged. With 3002850 it wraps the
     * second argument in facewebmodal. With a null context it returns null. Each installApp call
     * replaces the previous package info.
     */
    @Test
    fun facebookPageUrlAndUserNameRules() {
        assertEquals("https://www.facebook.com/exampleradio", Facebook.getPageURL(app, "https://facebook.com/b", "fb://page/1"))
        installApp("com.facebook.katana", versionCode = 3002849)
        assertEquals("fb://page/1", Facebook.getPageURL(app, "https://facebook.com/b", "fb://page/1"))
        installApp("com.facebook.katana", versionCode = 3002850)
        assertEquals("fb://facewebmodal/f?href=https://facebook.com/b", Facebook.getPageURL(app, "https://facebook.com/b", "fb://page/1"))
        assertNull(Facebook.getPageURL(null, "https://facebook.com/b", "fb://page/1"))

        // A link with a path gives its last part; a bare host gives a fixed app URI instead.
        assertEquals("bruja", "https://www.instagram.com/bruja".getInstagramUserName())
        assertEquals("instagram://user?username=exampleradio", "https://www.instagram.com/".getInstagramUserName())
        assertEquals("bruja", "https://twitter.com/bruja".getTwitterUserName())
        assertEquals("twitter://exampleradio", "https://twitter.com/".getTwitterUserName())
    }

    @Test
    fun shareSendsTheShareText() {
        val activity = openHome()
        // Only the action, type and a non-empty text are checked, not the text itself.
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        val sent = nextOpened()!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.isNotEmpty())
    }

    @Test
    fun aFailedReadShowsTheErrorHidesProgressAndStationTapsAreIgnored() {
        // Points every store read at a missing file, so each get() ends in a failed Task.
        System.setProperty(FirebaseFirestore.DATA_PROPERTY, "/nonexistent/firestore.json")
        val activity = launch()
        home = activity.shownFragment()
        // On the home screen the toast names the exception class; ScreensTest instead looks for
        // the exception's message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"))
        assertEquals(View.GONE, button<View>(R.id.progress_bar).visibility)

        // Station taps after a failed read save nothing and leave the button deselected.
        button<Button>(R.id.buttonUIO).performClick()
        assertNull(savedRadio())
        assertEquals(R.drawable.button_deselected_border, resId(button<Button>(R.id.buttonUIO).background))
    }
}
