// Stand-in for Cloud Firestore: a small local document store. Each get() reads the documents of its
// collection from a JSON file (an object: collection name -> array of documents), whose path the
// system property "firestore.data" gives (default: stubs/firestore-data.json). The result arrives
// through the real play-services Task, on the main thread, as Firestore's does.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.io.File

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        const val DATA_PROPERTY = "firestore.data"
        const val DEFAULT_DATA = "stubs/firestore-data.json"
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val path: String) {

    /** A collection with no documents gives an empty snapshot; a file that can't be read fails the task. */
    fun get(): Task<QuerySnapshot> = try {
        val file = File(System.getProperty(FirebaseFirestore.DATA_PROPERTY, FirebaseFirestore.DEFAULT_DATA))
        val store = file.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }.asJsonObject
        Tasks.forResult(QuerySnapshot(store.getAsJsonArray(path) ?: JsonArray()))
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}

class QuerySnapshot internal constructor(private val documents: JsonArray) {

    /** Maps each document's fields onto the fields of the same name in [clazz]. */
    fun <T> toObjects(clazz: Class<T>): MutableList<T> =
        documents.mapTo(ArrayList()) { gson.fromJson(it, clazz) }

    private companion object {
        val gson = Gson()
    }
}
