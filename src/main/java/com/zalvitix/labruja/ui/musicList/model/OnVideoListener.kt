package com.zalvitix.labruja.ui.musicList.model

/**
 * Callback that receives the adapter position of a tapped video row.
 */
interface OnVideoListener {
    fun onVideoClick(position: Int)
}
