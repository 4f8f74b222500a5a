/*
 * Fetches the podcast URL through a PodcastFirebase manager and passes it to the view.
 * onViewCreated must run first: until then the manager is null, the request is skipped, and the
 * progress bar stays visible. onDestroy clears both references, so a late callback reaches no
 * view.
 */
package com.zalvitix.labruja.ui.podcast.presenter

import com.zalvitix.labruja.firebase.PodcastFirebase
import com.zalvitix.labruja.managers.PodcastManager
import com.zalvitix.labruja.ui.podcast.PodcastContract

class PodcastPresenter(view: PodcastContract.View) : PodcastContract.Presenter {

    private var view: PodcastContract.View? = view
    private var managerPodcast: PodcastManager? = null

    override fun onViewCreated() {
        managerPodcast = PodcastFirebase()
    }

    override fun getPodcastURL() {
        view?.showProgress()
        managerPodcast?.getPodcast { data, error ->
            view?.hideProgress()
            data?.url?.let {
                view?.showPodcast(it)
            }
            // Data and error are checked separately, so a callback carrying both loads the page
            // and shows a message.
            error?.let {
                view?.showMessage(it.localizedMessage ?: "error")
            }
        }
    }

    override fun onDestroy() {
        view = null
        managerPodcast = null
    }

}
