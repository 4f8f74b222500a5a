package com.zalvitix.labruja.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationActionService : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Passes the tapped action on as "actionname" in a "TRACKS_TRACKS" broadcast; a null
        // intent sends a null extra.
        context?.sendBroadcast(
            Intent("TRACKS_TRACKS")
                .putExtra("actionname", intent?.action)
        )
    }
}
