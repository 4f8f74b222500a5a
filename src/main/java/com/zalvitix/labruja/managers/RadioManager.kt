/*
 * Declares an asynchronous source of radio frequencies that reports either a model or an error.
 */
package com.zalvitix.labruja.managers

import com.zalvitix.labruja.ui.home.model.RadioModel

interface RadioManager {

    fun getFrequencies (callback: (RadioModel?, Throwable?) -> Unit)
}
