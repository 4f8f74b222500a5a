/*
 * Opens the app Uri when pckName is installed, otherwise the web Uri; getPackageInfo throwing for
 * a missing package is what selects the web branch.
 */
package com.zalvitix.labruja.helpers

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

fun Fragment.startAppOrWeb(pckName: String, app: String, web: String) {
    var intent: Intent
    try {
        activity?.packageManager?.getPackageInfo(pckName, 0)
        intent = Intent(Intent.ACTION_VIEW, Uri.parse(app))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    } catch (e: Exception) {
        intent = Intent(Intent.ACTION_VIEW, Uri.parse(web))
    }
    startActivity(intent)
}
