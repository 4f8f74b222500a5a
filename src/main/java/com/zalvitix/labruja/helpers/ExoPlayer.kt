/*
 * Wraps one shared SimpleExoPlayer that streams a radio Uri and reports playing, loading and stop
 * events to an OnPlayerManagerListener. Callers obtain it through getInstance and then call play
 * or stop; the player's callbacks reach this object because init registers it as the player's
 * listener. Each play, stop or error also starts OnClearFromRecentService with a stop flag.
 * releasePlayer frees the player and clears the singleton.
 */
package com.zalvitix.labruja.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.zalvitix.labruja.R
import com.zalvitix.labruja.services.OnClearFromRecentService

class ExoPlayer private constructor(
    private val context: Context,
    private var listener: OnPlayerManagerListener
) : Player.EventListener {

    /**
     * Built with the constructor's context, so the first getInstance caller's context is the one
     * kept for the player's whole life.
     */
    private var exoPlayer: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()

    companion object {
        @Volatile
        private var INSTANCE: ExoPlayer? = null

        // Only the first call after start or releasePlayer builds the player; later calls return
        // it and ignore their context and listener.
        @Synchronized
        fun getInstance(context: Context, listener: OnPlayerManagerListener): ExoPlayer =
            INSTANCE
                ?: ExoPlayer(
                    context,
                    listener
                ).also {
                    INSTANCE = it
                }
    }

    init {
        exoPlayer.addListener(this)
    }

    /**
     * Passes the stop flag to OnClearFromRecentService under Constants.RadioPlayer.serviceStop,
     * starting it as a foreground service.
     */
    private fun callService(stop: Boolean) {
            val serviceIntent = Intent(context, OnClearFromRecentService::class.java)
            serviceIntent.putExtra(Constants.RadioPlayer.serviceStop, stop)

            ContextCompat.startForegroundService(context, serviceIntent)
    }


    fun isPlaying(): Boolean {
        return exoPlayer.isPlaying
    }

    /**
     * Does nothing unless the player is actively playing, so a paused or buffering player is
     * neither reset nor reported as stopped.
     */
    fun stop() {
        if (exoPlayer.isPlaying) {
            exoPlayer.stop(true)
            callService(true)
            listener.onPlayerStop()
        }
    }

    /**
     * Builds a progressive source for the Uri, using a user agent made from the app name, then
     * prepares and starts it; actual playback is reported later through onIsPlayingChanged once
     * enough is buffered.
     */
    fun play(radio: Uri) {
        if (exoPlayer.isPlaying) {
            exoPlayer.stop(true)
        }
        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, userAgent)
        val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(radio)

        exoPlayer.prepare(mediaSource)
        exoPlayer.playWhenReady = true
        // The service is told playback is on right away, before the player itself reports playing.
        callService(false)
    }


    /**
     * After release the held exoPlayer cannot be reused; clearing INSTANCE makes the next
     * getInstance build a new wrapper and player.
     */
    fun releasePlayer() {
        exoPlayer.release()
        INSTANCE = null
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Active playback.
            Log.i("PlayerManager", "onIsPlayingChanged $isPlaying")
            listener.onPlayerIsPlaying()
        } else {
            // Not playing because playback is paused, ended, suppressed, or the player
            // is buffering, stopped or failed.
            Log.i("PlayerManager", "onIsPlayingChanged $isPlaying")
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        Log.i("PlayerManager", "onLoadingChanged $isLoading")

        // Only the start of loading reaches the listener; the end of loading produces just the log
        // line.
        if (isLoading) {
            listener.onPlayerIsLoading()
        }
    }


    override fun onPlayerError(error: ExoPlaybackException) {
        Log.i("PlayerManager", "onPlayerError $error")
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            val cause = error.sourceException
            if (cause is HttpDataSource.HttpDataSourceException) {
                // An HTTP error occurred.
                // This is the request for which the error occurred.
                val requestDataSpec = cause.dataSpec
                if (cause is HttpDataSource.InvalidResponseCodeException) {
                }
            }
        }

        // The player is now idle: the service and listener hear of it as of a stop.
        callService(true)
        listener.onPlayerStop()
    }
}
