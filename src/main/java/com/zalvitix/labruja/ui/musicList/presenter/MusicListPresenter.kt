/*
 * Connects the music list view to a Firebase-backed videos manager. getVideos shows progress, and
 * its callback hides it and forwards videos, an error message, or both. If onViewCreated has not
 * run, or onDestroy already has, the null manager makes getVideos only show progress.
 */
package com.zalvitix.labruja.ui.musicList.presenter

import com.zalvitix.labruja.firebase.VideosFirebase
import com.zalvitix.labruja.managers.VideosManager
import com.zalvitix.labruja.ui.musicList.MusicListContract

class MusicListPresenter(view: MusicListContract.View) : MusicListContract.Presenter {
    private var view: MusicListContract.View? = view
    private var managerVideos: VideosManager? = null

    override fun onViewCreated() {
        managerVideos = VideosFirebase()
    }

    override fun getVideos() {
        view?.showProgress()
        managerVideos?.getVideos { videos, error ->
            view?.hideProgress()
            videos?.let { view?.showVideos(it) }
            // Falls back to the literal "error" when the exception has no localized message.
            error?.let { view?.showMessage(it.localizedMessage ?: "error") }
        }
    }

    /**
     * Clearing both references stops new requests, and any callback still pending finds no view to
     * update.
     */
    override fun onDestroy() {
        view = null
        managerVideos = null
    }
}
