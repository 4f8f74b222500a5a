package com.zalvitix.labruja.firebase

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.zalvitix.labruja.managers.RadioManager
import com.zalvitix.labruja.ui.home.model.RadioModel

/**
 * Radio Firebase
 *
 *
 */
class RadioFirebase : RadioManager {
    private val db: CollectionReference = Firebase.firestore.collection("radio")
    /**
     * Get Radio Frequencies
     */
    override fun getFrequencies(callback: (RadioModel?, Throwable?) -> Unit) {
        // The callback gets either a RadioModel or an exception, never both.
        db.get().addOnSuccessListener { doc ->
            val radios: MutableList<RadioModel> =
                doc.toObjects(RadioModel::class.java)
            // Only the first document in query order is used. With no documents, the callback gets
            // neither.
            callback(radios.firstOrNull(), null)
        }
            .addOnFailureListener { exception ->
                callback(null, exception)
            }
    }
}
