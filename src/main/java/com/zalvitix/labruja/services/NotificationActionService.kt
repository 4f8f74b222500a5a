/*
 * Passes a tap on a notification button back into the app as a broadcast whose extra holds the
 * action string of the tapped intent.
 */
package com.zalvitix.labruja.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalvitix.labruja.helpers.Constants

class NotificationActionService : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null context the tap is dropped, and with a null intent the extra is sent as
        // null.
        context?.sendBroadcast(
            Intent(Constants.RadioPlayer.BroadcastAction)
                .putExtra(Constants.RadioPlayer.BroadcastName, intent?.action)
        )
    }
}
