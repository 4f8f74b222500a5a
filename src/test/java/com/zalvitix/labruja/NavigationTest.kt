/*
 * One test walks the bottom navigation from Home through every tab and back again. The store gets
 * one empty document each for radio, contacto and podcast, so each screen's read finds a document.
 * For each tab, open() selects it by menu id and idles the main looper for 100 ms, then the test
 * checks the shown fragment's class and the action bar title the tab sets.
 */
package com.zalvitix.labruja

import com.zalvitix.labruja.ui.contact.view.ContactFragment
import com.zalvitix.labruja.ui.frequencies.view.FrequenciesFragment
import com.zalvitix.labruja.ui.home.view.HomeFragment
import com.zalvitix.labruja.ui.musicList.view.MusicListFragment
import com.zalvitix.labruja.ui.podcast.view.PodcastFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest : AppTestSupport() {

    @Test
    fun opensOnHomeAndEachTabShowsItsScreenAndTitle() {
        writeData("""{"radio": [{"autoplay": false}], "contacto": [{}], "podcast": [{}]}""")
        val activity = launch()
        assertTrue(activity.shownFragment() is HomeFragment)
        assertEquals("Inicio", activity.supportActionBar!!.title.toString())

        // Each entry is the tab's menu id, the fragment it must show and its title; Home comes
        // last to check a return to the first screen.
        val tabs = listOf(
            Triple(R.id.navigation_music_list, MusicListFragment::class.java, "Videos"),
            Triple(R.id.navigation_podcast, PodcastFragment::class.java, "Podcast"),
            Triple(R.id.navigation_frequencies, FrequenciesFragment::class.java, "Frecuencias"),
            Triple(R.id.navigation_contact, ContactFragment::class.java, "Contacto"),
            Triple(R.id.navigation_home, HomeFragment::class.java, "Inicio")
        )
        for ((id, screen, title) in tabs) {
            assertTrue(screen.isInstance(activity.open(id)))
            assertEquals(title, activity.supportActionBar!!.title.toString())
        }
    }
}
