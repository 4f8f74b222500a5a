/*
 * Chooses the string used to open a Facebook page. It returns a facewebmodal deep link when the
 * installed app's version code is at least the threshold, and the given facebookId for older
 * installs. It returns null when context is null, and a fixed web page URL when the app is not
 * installed, because getPackageInfo then throws.
 */
package com.zalvitix.labruja.helpers

import android.content.Context
import android.content.pm.PackageManager

class Facebook {
    companion object {
        fun getPageURL(context: Context?, webURL: String, facebookId: String): String? {
            return try {
                val packageManager = context?.packageManager
                val versionCode =
                    packageManager?.getPackageInfo("com.facebook.katana", 0)?.versionCode
                if (versionCode != null) {
                    if (versionCode >= 3002850) { //newer versions of fb app
                        "fb://facewebmodal/f?href=$webURL"
                    } else {
                        facebookId
                    }
                } else {
                    null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                "https://www.facebook.com/exampleradio" //normal web url
            }
        }
    }
}
