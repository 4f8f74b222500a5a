package com.zalvitix.labruja.firebase

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.zalvitix.labruja.managers.PodcastManager
import com.zalvitix.labruja.ui.podcast.model.Podcast

/**
 * Firebase Podcast Manager
 *
 *
 */
class PodcastFirebase : PodcastManager {
    private val db: CollectionReference = Firebase.firestore.collection("podcast")
    /**
     * Get Podcast
     */
    override fun getPodcast(callback: (Podcast?, Throwable?) -> Unit) {
        // The callback gets either a podcast or an exception, never both.
        db.get().addOnSuccessListener { doc ->
            val podcast: MutableList<Podcast> =
                doc.toObjects(Podcast::class.java)
            // Only the first document in query order is used. With no documents, the callback gets
            // neither.
            callback(podcast.firstOrNull(), null)
        }
            .addOnFailureListener { exception ->
                callback(null, exception)
            }
    }
}
