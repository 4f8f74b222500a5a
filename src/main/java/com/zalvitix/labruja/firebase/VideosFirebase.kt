/*
 * Loads all documents of the Firestore videos collection as Video objects and hands them to the
 * callback, or null with the exception when the query fails.
 */
package com.zalvitix.labruja.firebase

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.zalvitix.labruja.managers.VideosManager
import com.zalvitix.labruja.ui.musicList.model.Video

/**
 * VideosFirebase
 *
 *
 */
class VideosFirebase : VideosManager {
    private val db: CollectionReference = Firebase.firestore.collection("videos")
    /**
     * Get Videos
     */
    override fun getVideos(callback: (List<Video>?, Throwable?) -> Unit) {
        db.get().addOnSuccessListener { doc ->
            val videos: MutableList<Video> =
                doc.toObjects(Video::class.java)
            // Nothing is filtered or sorted beyond the query's own order; an empty collection
            // yields an empty list, not null.
            callback(videos, null)
        }
            .addOnFailureListener { exception ->
                callback(null, exception)
            }
    }
}
