package com.zalvitix.labruja.firebase

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.zalvitix.labruja.managers.ContactManager
import com.zalvitix.labruja.ui.home.model.ContactModel

/**
 * Contact Firebase
 *
 *
 */
class ContactFirebase : ContactManager {
    private val db: CollectionReference = Firebase.firestore.collection("contacto")

    /**
     * Get Contact
     */
    override fun getContact(callback: (ContactModel?, Throwable?) -> Unit) {
        // The callback gets either a contact or an exception, never both.
        db.get().addOnSuccessListener { doc ->
            val contact: MutableList<ContactModel> =
                doc.toObjects(ContactModel::class.java)
            // Only the first document in query order is used. With no documents, the callback gets
            // neither.
            callback(contact.firstOrNull(), null)
        }
            .addOnFailureListener { exception ->
                callback(null, exception)
            }
    }

}
