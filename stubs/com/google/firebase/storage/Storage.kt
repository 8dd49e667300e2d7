// Stand-in for the Kotlin extension of Cloud Storage for Firebase (Firebase.storage).
package com.google.firebase.storage

import com.google.firebase.Firebase

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
