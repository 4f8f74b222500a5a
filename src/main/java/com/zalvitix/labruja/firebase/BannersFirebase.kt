/*
 * Reads every document of the Firestore banners collection and maps each to BannerModel. It passes
 * only the active ones to the caller's callback, or null with the exception on failure.
 */
package com.zalvitix.labruja.firebase

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.zalvitix.labruja.managers.BannersManager
import com.zalvitix.labruja.ui.home.model.BannerModel

/**
 * Banners Firebase
 *
 *
 */
class BannersFirebase : BannersManager {
    private val db: CollectionReference = Firebase.firestore.collection("banners")

    /**
     * Get Banners
     */
    override fun getBanners(callback: (List<BannerModel>?, Throwable?) -> Unit) {
        db.get().addOnSuccessListener { doc ->
            val banners: MutableList<BannerModel> = doc.toObjects(BannerModel::class.java)
            // Keeps banners whose activo is exactly true; false or null are dropped, so an empty
            // list can arrive.
            callback(banners.filter { it.activo == true }, null)
        }
            .addOnFailureListener { exception ->
                callback(null, exception)
            }
    }
}
