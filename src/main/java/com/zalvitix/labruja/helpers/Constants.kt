/*
 * Groups string constants by area: keys and action names for the radio player, including a
 * selected radio key, a channel name and id, and broadcast action names, plus display labels for
 * social media links.
 */
package com.zalvitix.labruja.helpers

class Constants {
    class RadioPlayer {
        companion object {
            const val selectedRadio = "selectedRadio"
            /**
             * Extra key under which ExoPlayer.callService passes its Boolean stop flag to
             * OnClearFromRecentService.
             */
            const val serviceStop = "stop"
            const val channelName = "Radio"
            const val channelId = "RadioChannelId"

            const val BroadcastName = "actionname"
            const val BroadcastAction = "TRACKS_TRACKS"
            const val ACTION_PREVIOUS = "ACTION_PREVIOUS"
            const val ACTION_PLAY = "ACTION_PLAY"
            const val ACTION_NEXT = "ACTION_NEXT"

        }
    }

    class SocialMedia {
        companion object {
            const val twitter = "Twitter"
            const val instagram = "Instagram"
            const val facebook = "Facebook"
            const val web = "Web"
            const val whatsapp = "Whatsapp"
            const val spotify = "Spotify"
        }
    }
}
