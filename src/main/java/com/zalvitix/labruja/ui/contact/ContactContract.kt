/*
 * Defines the contract for the contact screen. The view shows progress, one contact or a message,
 * and the presenter loads the contact once the view exists.
 */
package com.zalvitix.labruja.ui.contact

import com.zalvitix.labruja.helpers.BasePresenter
import com.zalvitix.labruja.helpers.BaseView
import com.zalvitix.labruja.ui.home.model.ContactModel

interface ContactContract {

    interface View : BaseView<Presenter> {

        fun showProgress()
        fun hideProgress()

        fun showContact(contact: ContactModel)

        fun showMessage(message: String)


    }

    interface Presenter : BasePresenter {

        fun onViewCreated()

        fun getContact()
    }
}
