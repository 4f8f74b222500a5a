/*
 * Declares an asynchronous contact source that reports either one contact or an error.
 */
package com.zalvitix.labruja.managers

import com.zalvitix.labruja.ui.home.model.ContactModel

interface ContactManager {

    fun getContact (callback : (ContactModel?, Throwable?) -> Unit)

}
