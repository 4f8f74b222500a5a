/*
 * Declares an asynchronous podcast source that reports either a podcast or an error.
 */
package com.zalvitix.labruja.managers

import com.zalvitix.labruja.ui.podcast.model.Podcast

interface PodcastManager {

    fun getPodcast(callback: (Podcast?,  Throwable?) -> Unit)
}
