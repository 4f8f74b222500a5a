/*
 * Defines the podcast screen's contract: the presenter prepares its source and fetches a URL, and
 * the view shows progress, the page or a message.
 */
package com.zalvitix.labruja.ui.podcast

import com.zalvitix.labruja.helpers.BasePresenter
import com.zalvitix.labruja.helpers.BaseView

interface PodcastContract {

    interface Presenter : BasePresenter {

        fun onViewCreated()

        fun getPodcastURL()

    }

    interface View : BaseView<Presenter> {

        fun showProgress()

        fun hideProgress()

        fun showPodcast(url: String)

        fun showMessage(message: String)

    }

}
