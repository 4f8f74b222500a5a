/*
 * Declares an asynchronous banner source that reports either a banner list or an error.
 */
package com.zalvitix.labruja.managers

import com.zalvitix.labruja.ui.home.model.BannerModel

interface BannersManager {

    fun getBanners (callback: (List<BannerModel>?, Throwable?) -> Unit)
}
