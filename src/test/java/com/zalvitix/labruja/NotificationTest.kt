/*
 * Checks the playback notification posted by OnClearFromRecentService. playingActivity starts
 * Quito through autoplay from the loopback stream. runRequestedService then plays the system's
 * part: it runs the service with the app's last start intent and clears the record, so each later
 * call sees only newer starts. Tests inspect foreground notification 1, fire its action, send the
 * action broadcast directly, and remove the task or close the activity.
 */
package com.zalvitix.labruja

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.ImageButton
import com.zalvitix.labruja.services.NotificationActionService
import com.zalvitix.labruja.services.OnClearFromRecentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppTestSupport() {

    /**
     * Leaves a playing player and at least one requested start of OnClearFromRecentService for
     * runRequestedService to run.
     */
    private fun playingActivity(): MainActivity {
        writeData("""{"radio": [{"autoplay": true, "quito": "${startStream()}/quito.mp3"}], "contacto": [{}]}""")
        val activity = launch()
        idleUntil { activity.player().isPlaying() }
        assertTrue(activity.player().isPlaying())
        return activity
    }

    /** The system's part: runs the service with the last start that the app asked for. */
    private fun runRequestedService(): OnClearFromRecentService {
        val intent = shadowOf(app).allStartedServices.last()
        assertEquals(OnClearFromRecentService::class.java.name, intent.component!!.className)
        // startCommand(0, 1) passes no flags and start id 1.
        val service = Robolectric.buildService(OnClearFromRecentService::class.java, intent).create().startCommand(0, 1).get()
        // Clearing makes the next last() a newer start, and lets nextStartedService return null
        // when nothing new started.
        shadowOf(app).clearStartedServices()
        return service
    }

    private fun OnClearFromRecentService.notification(): Notification {
        // The foreground notification must use id 1.
        assertEquals(1, shadowOf(this).lastForegroundNotificationId)
        return shadowOf(this).lastForegroundNotification
    }

    @Test
    fun notificationOffersPauseWhilePlayingAndPlayAfterAStop() {
        val activity = playingActivity()
        val playing = runRequestedService().notification()
        assertEquals("RadioChannelId", playing.channelId)
        assertEquals("Radio", app.getSystemService(NotificationManager::class.java).getNotificationChannel("RadioChannelId").name)
        assertEquals(R.drawable.ic_live_gray, playing.smallIcon.resId)
        assertNotNull(playing.getLargeIcon())
        assertNotNull(playing.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION))
        assertEquals("La Bruja", playing.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // While playing, the notification's only action is "Pausa" with the pause icon.
        assertEquals(listOf("Pausa"), playing.actions.map { it.title.toString() })
        assertEquals(R.drawable.ic_pause_circle_outline_24dp, playing.actions[0].getIcon().resId)

        // The pause tap leads the app to request a new service start, which the second run turns
        // into a single "Play" action.
        activity.shownFragment().requireView().findViewById<ImageButton>(R.id.buttonPlayPause).performClick()
        idle()
        val stopped = runRequestedService().notification()
        assertEquals(listOf("Play"), stopped.actions.map { it.title.toString() })
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, stopped.actions[0].getIcon().resId)
    }

    @Test
    fun notificationActionTogglesPlaybackBothWays() {
        val activity = playingActivity()
        // The same PendingIntent is sent twice: the first send pauses, and the second starts
        // playback again.
        val action = runRequestedService().notification().actions[0].actionIntent
        action.send()
        idle()
        assertFalse(activity.player().isPlaying())

        action.send()
        idleUntil { activity.player().isPlaying() }
        assertTrue(activity.player().isPlaying())
    }

    @Test
    fun theActionPlaysNothingWhenNoStationIsSaved() {
        writeData("""{"radio": [{"autoplay": false}], "contacto": [{}]}""")
        val activity = launch()
        // ACTION_PLAY with no saved station must leave the player stopped and request no service
        // start.
        app.sendBroadcast(Intent(app, NotificationActionService::class.java).setAction("ACTION_PLAY"))
        idle()
        assertFalse(activity.player().isPlaying())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun removingTheTaskOrClosingTheAppStopsServicePlayerAndReceiver() {
        val activity = playingActivity()
        val service = runRequestedService()
        // Removing the task must make the service stop itself.
        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)

        closeActivity()
        assertFalse(activity.player().isPlaying())
        // Closing the activity stops the player and the service.
        assertEquals(OnClearFromRecentService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // After the close, a TRACKS_TRACKS broadcast asking for ACTION_PLAY must start no service.
        app.sendBroadcast(Intent("TRACKS_TRACKS").putExtra("actionname", "ACTION_PLAY"))
        idle()
        assertNull(shadowOf(app).nextStartedService)
    }
}
