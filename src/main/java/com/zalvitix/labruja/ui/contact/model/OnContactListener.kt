/*
 * The contact list calls this to report the position of the tapped row.
 */
package com.zalvitix.labruja.ui.contact.model

interface OnContactListener {
    fun onContactClick(position: Int)
}
