/*
 * Pairs the music list presenter, which creates its data source and loads videos, with a view that
 * shows progress, the video list or a text message.
 */
package com.zalvitix.labruja.ui.musicList

import com.zalvitix.labruja.helpers.BasePresenter
import com.zalvitix.labruja.helpers.BaseView
import com.zalvitix.labruja.ui.musicList.model.Video

interface MusicListContract {
    interface Presenter: BasePresenter {
        fun onViewCreated()
        fun getVideos()
    }

    interface View: BaseView<Presenter> {
        fun showProgress()
        fun hideProgress()
        fun showVideos(videos: List<Video>)
        fun showMessage(message: String)
    }
}
