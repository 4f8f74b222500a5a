/*
 * Holds the podcast URL; the presenter shows nothing while it is null.
 */
package com.zalvitix.labruja.ui.podcast.model

class Podcast {

    val url: String? = null

}
