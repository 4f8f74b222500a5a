/*
 * Declares an asynchronous video source that reports either a video list or an error.
 */
package com.zalvitix.labruja.managers

import com.zalvitix.labruja.ui.musicList.model.Video

interface VideosManager {

    fun getVideos(callback: (List<Video>?, Throwable?) -> Unit)
}
