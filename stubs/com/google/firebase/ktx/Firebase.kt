// Stand-in for the Firebase Kotlin entry point (firebase-firestore is served by no registry here):
// only the object that the app's firebase/ classes reach Firestore through.
package com.google.firebase.ktx

object Firebase
