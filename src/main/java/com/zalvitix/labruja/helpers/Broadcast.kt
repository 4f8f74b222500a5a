/*
 * String keys naming the three player states: playing, loading and stopped.
 */
package com.zalvitix.labruja.helpers

class Broadcast {
    companion object {
        const val playerIsPlaying = "playerIsPlaying"
        const val playerIsLoading = "playerIsLoading"
        const val playerStop = "playerStop"
    }
}
