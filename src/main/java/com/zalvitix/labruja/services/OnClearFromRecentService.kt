/*
 * Keeps a low-priority foreground media notification for the radio player, showing one Play/Pausa
 * button. onCreate builds an active media session, whose token links the notification's MediaStyle
 * to it. Each start command reads a boolean extra to pick the button's icon and label. It then
 * posts notification 1 again, so later commands replace the same notification. The button fires a
 * broadcast to NotificationActionService, and tapping the notification body opens MainActivity.
 * Removing the task or destroying the service stops it and releases the session.
 */
package com.zalvitix.labruja.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.zalvitix.labruja.MainActivity
import com.zalvitix.labruja.R
import com.zalvitix.labruja.helpers.Constants

class OnClearFromRecentService : Service() {
    private lateinit var mediaSession : MediaSessionCompat

    override fun onCreate() {
        super.onCreate()
        // The session must exist before onStartCommand reads its token, and onCreate always runs
        // before the first command.
        mediaSession = MediaSessionCompat(this, getString(R.string.app_name))

        val playbackState = PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
        mediaSession.setPlaybackState(playbackState.build())
        mediaSession.isActive = true


        // Sends the service an extra start command with the extra set to false, which queues a
        // second onStartCommand that posts the Pausa version.
        startService(Intent(this, OnClearFromRecentService::class.java).putExtra(Constants.RadioPlayer.serviceStop, false))

    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // True selects the Play icon and label. A false value or a missing intent keeps Pausa.
        val playOrPause = intent?.getBooleanExtra(Constants.RadioPlayer.serviceStop, false) ?: false

        // Notification channels exist only from API 26 on, so the setup runs only there. Creating
        // the channel with the same ID on every command reuses one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(Constants.RadioPlayer.channelId, Constants.RadioPlayer.channelName, NotificationManager.IMPORTANCE_LOW)
            notificationChannel.setShowBadge(false)
            (ContextCompat.getSystemService(this, NotificationManager::class.java) as NotificationManager).createNotificationChannel(
                notificationChannel
            )
        }

        var playIconResId = R.drawable.ic_pause_circle_outline_24dp
        var actiontitle = "Pausa"

        if (playOrPause) {
            playIconResId = R.drawable.ic_play_circle_outline_black_24dp
            actiontitle = "Play"
        }

        // The action is always ACTION_PLAY, whichever icon is shown, so the receiver gets the same
        // string for both states.
        val actionIntent = Intent(this, NotificationActionService::class.java).setAction(
            Constants.RadioPlayer.ACTION_PLAY
        )

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across commands and
        // refreshes its contents.
        val actionPendingIntent = PendingIntent.getBroadcast(
            this,
            0, actionIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val largeIcon = BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher)

        val intentPlay = Intent(this, MainActivity::class.java)
        // FLAG_ONE_SHOT allows this PendingIntent to be sent only once.
        val pendingIntentPlay =
            PendingIntent.getActivity(this, 0, intentPlay, PendingIntent.FLAG_ONE_SHOT)

        val notification = NotificationCompat.Builder(this, Constants.RadioPlayer.channelId)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_live_gray)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .addAction(
                playIconResId,
                actiontitle,
                actionPendingIntent
            )
            .setContentIntent(pendingIntentPlay)
            .setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(0)
                    .setMediaSession(mediaSession.sessionToken)
            )
            .setContentTitle("La Bruja")
            .setContentText("reproduciendo")
            .setShowWhen(true)
            .setLargeIcon(largeIcon)
            .build()

        // The fixed ID 1 makes each command replace the existing notification instead of adding
        // another.
        startForeground(1, notification)
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // The session is released here so it does not outlive the service.
        mediaSession.release()
        stopSelf()
    }

    /**
     * Swiping the app out of recents stops the service, which leads to onDestroy and the session
     * release.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        stopSelf()
    }
}
