/*
 * Fetches contact details for a view through a ContactManager. onViewCreated must run before
 * getContact, because the manager starts null and getContact would then only show progress.
 * onDestroy nulls both references, so a late callback reaches no view.
 */
package com.zalvitix.labruja.ui.contact.presenter

import com.zalvitix.labruja.firebase.ContactFirebase
import com.zalvitix.labruja.managers.ContactManager
import com.zalvitix.labruja.ui.contact.ContactContract
import com.zalvitix.labruja.ui.home.model.ContactModel

class ContactPresenter(private var view: ContactContract.View?): ContactContract.Presenter {

    private var managerContact: ContactManager? = null

    override fun onViewCreated() {
        managerContact = ContactFirebase()
    }

    override fun getContact() {
        view?.showProgress()
        managerContact?.getContact { response: ContactModel?, exception: Throwable? ->
            view?.hideProgress()
            if (response != null) {
                view?.showContact(response)
            }
            exception?.let {
                // Falls back to "error" when the exception has no localized message; a callback
                // carrying both a response and an exception shows both.
                view?.showMessage(it.localizedMessage ?: "error")
            }
        }
    }

    override fun onDestroy() {
        managerContact = null
        view = null
    }
}
