/*
 * Hosts the app's bottom-navigation screens and links the radio player to the rest of the app.
 * Play commands arrive through a receiver registered in onCreate. The receiver toggles the player
 * using the URL saved in shared preferences. Player state goes back out as local broadcasts from
 * the listener callbacks. onDestroy undoes what onCreate set up.
 */
package com.zalvitix.labruja

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.zalvitix.labruja.helpers.Broadcast
import com.zalvitix.labruja.helpers.Constants
import com.zalvitix.labruja.helpers.ExoPlayer
import com.zalvitix.labruja.helpers.OnPlayerManagerListener
import com.zalvitix.labruja.helpers.SharedPrefApi
import com.zalvitix.labruja.services.OnClearFromRecentService

/**
 * Main Activity
 *
 */
class MainActivity : AppCompatActivity(), OnPlayerManagerListener {

    /**
     * Players
     */
    private lateinit var playerManager: ExoPlayer
    /**
     * Assigned only at the end of onCreate, after the receiver is registered; while it is null, a
     * play command finds no URL and does nothing.
     */
    private var sharedPreferences: SharedPrefApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // Passes this activity both as context and as listener, so the player's state changes
        // arrive in the three callbacks below.
        playerManager = ExoPlayer.getInstance(this, this)
        // Registered on the context rather than through LocalBroadcastManager, so it hears context
        // broadcasts of this action; onDestroy unregisters it.
        registerReceiver(broadCastReceiver, IntentFilter(Constants.RadioPlayer.BroadcastAction))

        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration
            .Builder(
                setOf(
                    R.id.navigation_home,
                    R.id.navigation_music_list,
                    R.id.navigation_podcast,
                    R.id.navigation_frequencies,
                    R.id.navigation_contact
                )
            )
            .setOpenableLayout(null) // or pass a valid layout if you have one
            .setFallbackOnNavigateUpListener{ false }
            .build()
        // The five ids above count as top-level, so the action bar shows no up arrow on them and
        // the bottom bar highlights the item matching the current destination.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        sharedPreferences = SharedPrefApi(this, Gson())
    }

    /**
     * Stop Service
     */
    private fun stopService() {
        val serviceIntent = Intent(this, OnClearFromRecentService::class.java)
        stopService(serviceIntent)
    }

    /**
     * Destroy
     */
    override fun onDestroy() {
        super.onDestroy()
        // Teardown mirrors onCreate: the player is released, the receiver registered there is
        // removed, then the service is stopped.
        playerManager.releasePlayer()
        unregisterReceiver(broadCastReceiver)
        stopService()
    }

    /**
     * On Player Callback: is playing
     */
    override fun onPlayerIsPlaying() {
        Log.i("MainActivity: ", "onPlayerIsPlaying")
        // Each callback turns a player event into a local broadcast whose action alone carries the
        // state; no extras are attached.
        val intent = Intent(Broadcast.playerIsPlaying)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent) // Broadcast the intent
    }

    /**
     * On Player Callback: Is Loading
     */
    override fun onPlayerIsLoading() {
        Log.i("MainActivity: ", "onPlayerIsLoading")
        val intent = Intent(Broadcast.playerIsLoading)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent) // Broadcast the intent
    }

    /**
     * On player Callback: Stop
     */
    override fun onPlayerStop() {
        Log.i("MainActivity: ", "onPlayerStop")
        val intent = Intent(Broadcast.playerStop)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent) // Broadcast the intent
    }

    /**
     * Broadcast Receiver
     *
     */
    private val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val actionName = intent?.extras?.getString(Constants.RadioPlayer.BroadcastName)
            // Only ACTION_PLAY is handled, as a toggle: a playing stream is stopped, otherwise the
            // saved selectedRadio string is parsed and played; any other name or a missing extra
            // is ignored.
            when (actionName) {
                Constants.RadioPlayer.ACTION_PLAY -> {
                    if (playerManager.isPlaying()) {
                        playerManager.stop()
                    } else {
                        val url = sharedPreferences?.getObject(Constants.RadioPlayer.selectedRadio, String::class.java)
                        url?.let { playerManager.play(Uri.parse(it)) }
                    }
                }
            }

        }
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance of this activity.
         */
        var didStopRadio: Boolean = false
    }
}
