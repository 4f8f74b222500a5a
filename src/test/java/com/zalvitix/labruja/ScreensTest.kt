/*
 * Checks the videos, podcast, frequencies and contact screens, plus the podcast presenter on its
 * own. Most tests write a store with an empty radio document, the contact document below and any
 * extra collections, launch, and open a tab. They then read the tab's RecyclerView rows or
 * WebView. Failure tests point the store at a missing file so every read fails. The last test
 * builds PodcastPresenter with a fake view and swaps its private manager by reflection.
 */
package com.zalvitix.labruja

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.zalvitix.labruja.managers.PodcastManager
import com.zalvitix.labruja.ui.frequencies.model.Frequency
import com.zalvitix.labruja.ui.podcast.PodcastContract
import com.zalvitix.labruja.ui.podcast.model.Podcast
import com.zalvitix.labruja.ui.podcast.presenter.PodcastPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest : AppTestSupport() {
    /**
     * Six links in one contact document; the contact screen is expected to show one row each,
     * ordered by name.
     */
    private val contact = """{"facebook": "https://www.facebook.com/bruja", "instagram": "https://www.instagram.com/bruja",
        "spotify": "https://open.spotify.com/user/bruja", "twitter": "https://twitter.com/bruja",
        "web": "https://example.com", "whatsapp": "https://wa.me/5930"}"""

    /**
     * [collections] must start with a comma, because it is appended after "contacto" in the same
     * object.
     */
    private fun openApp(collections: String = ""): MainActivity {
        writeData("""{"radio": [{}], "contacto": [$contact] $collections}""")
        return launch()
    }

    private fun MainActivity.list(destination: Int): RecyclerView =
        open(destination).requireView().findViewById(R.id.recyclerView)

    /**
     * Works only for rows laid out on screen, which open's 100 ms idle provides; for any other row
     * the holder is null and !! throws.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun videosListEachVideoAndATapOpensIt() {
        val videos = openApp(""", "videos": [{"posicion": "1", "titulo": "Uno", "artista": "A", "url": "https://example.com/v1"},
            {"posicion": "2", "titulo": "Dos", "url": "https://example.com/v2"}]""").list(R.id.navigation_music_list)
        assertEquals(2, videos.adapter!!.itemCount)
        assertEquals(listOf("1", "Uno", "A"), listOf(R.id.textViewPosition, R.id.textViewName, R.id.textViewArtist).map { videos.row(0).text(it) })
        // The second video has no artista field, so its artist shows as empty text.
        assertEquals(listOf("2", "Dos", ""), listOf(R.id.textViewPosition, R.id.textViewName, R.id.textViewArtist).map { videos.row(1).text(it) })
        videos.row(1).performClick()
        val opened = nextOpened()!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/v2", opened.dataString)
    }

    @Test
    fun podcastLoadsInTheWebViewAndTheMenuDrivesIt() {
        val activity = openApp(""", "podcast": [{"url": "https://example.com/podcast"}]""")
        val web = activity.open(R.id.navigation_podcast).requireView().findViewById<WebView>(R.id.webView)
        assertEquals("https://example.com/podcast", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // The client handles the link itself, returning true, and loads it in the same WebView.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://example.com/episode"))
        assertEquals("https://example.com/episode", shadowOf(web).lastLoadedUrl)

        // The shadow keeps no history of its own: the two pages are the history that back and forward walk.
        shadowOf(web).pushEntryToHistory("https://example.com/podcast")
        shadowOf(web).pushEntryToHistory("https://example.com/episode")
        shadowOf(activity).clickMenuItem(R.id.menu_go_back)
        shadowOf(activity).clickMenuItem(R.id.menu_go_foward)
        shadowOf(activity).clickMenuItem(R.id.menu_reload)
        // Back, forward and reload from the menu each reach the WebView exactly once.
        assertEquals(listOf(1, 1, 1), shadowOf(web).run { listOf(goBackInvocations, goForwardInvocations, reloadInvocations) })
    }

    @Test
    fun aPodcastWithoutUrlLoadsNothing() {
        // A podcast document without url loads no page, yet must still hide the progress bar.
        val podcast = openApp(""", "podcast": [{}]""").open(R.id.navigation_podcast).requireView()
        assertNull(shadowOf(podcast.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.GONE, podcast.findViewById<View>(R.id.progress_bar).visibility)
    }

    @Test
    fun frequenciesListTheThirtyRowsInOrderWithAGrayDivider() {
        val rows = openApp().list(R.id.navigation_frequencies)
        val frequencies = Frequency.getFrequencies()
        // The adapter holds 30 rows, but the loop checks only the rows laid out, against
        // Frequency.getFrequencies in the same order.
        assertEquals(30, rows.adapter!!.itemCount)
        for (i in 0 until rows.childCount) {
            assertEquals(frequencies[i].city, rows.row(i).text(R.id.textViewCity))
            assertEquals(frequencies[i].dial, rows.row(i).text(R.id.textViewDial))
        }
        val divider = (rows.getItemDecorationAt(0) as DividerItemDecoration).drawable as ColorDrawable
        assertEquals(app.getColor(R.color.gray_background), divider.color)
    }

    @Test
    fun contactRowsAreSortedWithIconsAndOpenTheLinksOrFallbacks() {
        onlyBrowserInstalled()
        val rows = openApp().list(R.id.navigation_contact)
        val names = listOf("Facebook", "Instagram", "Spotify", "Twitter", "Web", "Whatsapp")
        assertEquals(names, names.indices.map { rows.row(it).text(R.id.textViewName) })
        // Row icons arrive after the rows do, so the test polls until every icon is set.
        idleUntil { names.indices.all { rows.row(it).findViewById<ImageView>(R.id.imageViewIcon).drawable != null } }
        assertTrue(names.indices.all { rows.row(it).findViewById<ImageView>(R.id.imageViewIcon).drawable != null })

        val opened = names.indices.map {
            rows.row(it).performClick()
            nextOpened()!!.dataString
        }
        // With only a browser installed, Facebook falls back to its fixed page and the other five
        // open the contact's links unchanged.
        assertEquals(listOf("https://www.facebook.com/exampleradio", "https://www.instagram.com/bruja",
            "https://open.spotify.com/user/bruja", "https://twitter.com/bruja", "https://example.com", "https://wa.me/5930"), opened)

        // A tap while the list is relaid out comes with no position and opens nothing.
        val row = rows.row(0)
        // No idle runs between this call and the click, so the held row is tapped before any
        // relayout.
        rows.adapter!!.notifyDataSetChanged()
        row.performClick()
        assertNull(nextOpened())
    }

    @Test
    fun contactRowsOpenTheInstalledApps() {
        // Instagram isn't installed here and activities aren't checked, so only rows 0 to 3
        // (Facebook, Instagram, Spotify, Twitter) are tapped and compared.
        listOf("com.spotify.music", "com.twitter.android").forEach { installApp(it) }
        installApp("com.facebook.katana", versionCode = 3002850)
        val rows = openApp().list(R.id.navigation_contact)
        val opened = (0..3).map {
            rows.row(it).performClick()
            nextOpened()!!
        }
        assertEquals(listOf("fb://facewebmodal/f?href=https://www.facebook.com/bruja", "http://instagram.com/_u/bruja",
            "spotify:user:sampleuser", "twitter://user?user_id=bruja"), opened.map { it.dataString })
        assertEquals("com.instagram.android", opened[1].`package`)
        // The Spotify intent carries the app's own package as an android-app referrer.
        assertEquals(Uri.parse("android-app://com.zalvitix.labruja"), opened[2].getParcelableExtra<Uri>(Intent.EXTRA_REFERRER))
    }

    @Test
    fun aFailedReadShowsTheErrorAndHidesProgressOnEachScreen() {
        System.setProperty(FirebaseFirestore.DATA_PROPERTY, "/nonexistent/firestore.json")
        val activity = launch()
        // ShadowToast is reset on each pass, so the latest toast comes from the screen just
        // opened; each failed read's message contains "No such file".
        for (destination in listOf(R.id.navigation_music_list, R.id.navigation_podcast, R.id.navigation_contact)) {
            ShadowToast.reset()
            val screen = activity.open(destination).requireView()
            assertTrue(ShadowToast.getTextOfLatestToast().contains("No such file"))
            assertEquals(View.GONE, screen.findViewById<View>(R.id.progress_bar).visibility)
        }
        // The loop ends on the contact screen, whose list never gets an adapter after a failed
        // read.
        assertNull(activity.shownFragment().requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }

    @Test
    fun closingTheAppBeforeTheContactReadFailsShowsNothing() {
        System.setProperty(FirebaseFirestore.DATA_PROPERTY, "/nonexistent/firestore.json")
        val activity = launch()
        ShadowToast.reset()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_contact
        // This creates the contact screen and starts its read without idling, so the failed result
        // is still waiting on the main looper.
        activity.screens().executePendingTransactions()
        closeActivity()
        // The failed result is delivered only after the activity is gone, and it must show no
        // toast.
        idle()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun aPodcastReadFailingWithoutAMessageStillShowsAnError() {
        val shown = mutableListOf<String>()
        val presenter = PodcastPresenter(object : PodcastContract.View {
            override fun showProgress() {}
            override fun hideProgress() {}
            override fun showPodcast(url: String) {}
            override fun showMessage(message: String) { shown += message }
            override fun setPresenter(presenter: PodcastContract.Presenter) {}
        })
        // Replaces the presenter's private managerPodcast, so getPodcastURL reads from a manager
        // that fails at once with a message-less Exception.
        PodcastPresenter::class.java.getDeclaredField("managerPodcast").apply { isAccessible = true }.set(presenter, object : PodcastManager {
            override fun getPodcast(callback: (Podcast?, Throwable?) -> Unit) = callback(null, Exception())
        })
        presenter.getPodcastURL()
        // A null exception message must still produce the message "error".
        assertEquals(listOf("error"), shown)
    }
}
