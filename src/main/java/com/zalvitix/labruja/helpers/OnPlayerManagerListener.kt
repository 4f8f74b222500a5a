/*
 * Callbacks ExoPlayer uses to report stop, playing and loading to its owner.
 */
package com.zalvitix.labruja.helpers

interface OnPlayerManagerListener{
    fun onPlayerStop()
    fun onPlayerIsPlaying()
    fun onPlayerIsLoading()
}
