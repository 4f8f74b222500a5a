/*
 * Connects the home screen view to three data managers for banners, contact details and radio
 * frequencies. onViewCreated must run before any getter, since the getters use lateinit managers
 * that throw if read before assignment. Each getter shows progress, then its callback hides it and
 * forwards the data, the error, or both, to the view. After onDestroy the view is null, so late
 * callbacks do nothing.
 */
package com.zalvitix.labruja.ui.home.presenter

import com.zalvitix.labruja.firebase.BannersFirebase
import com.zalvitix.labruja.firebase.ContactFirebase
import com.zalvitix.labruja.firebase.RadioFirebase
import com.zalvitix.labruja.managers.BannersManager
import com.zalvitix.labruja.managers.ContactManager
import com.zalvitix.labruja.managers.RadioManager
import com.zalvitix.labruja.ui.home.HomeContract

class HomePresenter(view: HomeContract.View) : HomeContract.Presenter {

    private var view: HomeContract.View? = view

    private lateinit var managerBanners : BannersManager
    private lateinit var managerContact : ContactManager
    private lateinit var managerRadio : RadioManager

    /**
     * Binds each manager to its Firebase-backed implementation; this is the only place the
     * lateinit fields are set.
     */
    override fun onViewCreated() {
        managerBanners = BannersFirebase()
        managerContact = ContactFirebase()
        managerRadio = RadioFirebase()
    }

    override fun getBanners() {
        view?.showProgress()
        // The data and error branches are independent, so a callback carrying both shows the
        // banners and also a message.
        managerBanners.getBanners{ banners, error ->
            view?.hideProgress()
            banners?.let { view?.showBanners(banners) }
            error?.let { view?.showMessage(error.toString()) }
        }
    }

    override fun getContact() {
        view?.showProgress()
        managerContact.getContact { contact, error ->
            view?.hideProgress()
            contact?.let { view?.showContact(it) }
            error?.let { view?.showMessage(error.toString()) }
        }
    }

    override fun getRadio() {
        view?.showProgress()
        managerRadio.getFrequencies{ radio, error ->
            view?.hideProgress()
            radio?.let { view?.showPlayerButtons(it) }
            error?.let { view?.showMessage(error.toString()) }
        }
    }

    /**
     * Only the view reference is dropped; managers stay set, so requests already in flight still
     * call back but reach no view.
     */
    override fun onDestroy() {
        view = null
    }
}
