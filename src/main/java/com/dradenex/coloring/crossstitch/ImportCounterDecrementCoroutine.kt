/*
 * Lowers the local imports counter by one and, when KnittingApp.appTag is set, atomically
 * decrements the user's remote counter as well.
 */
package com.dradenex.coloring.crossstitch

import com.google.firebase.database.ServerValue

internal suspend fun GameStateViewModel.importCounterDecrementCoroutine() {
    repository.gameStateDao.decreaseState(1, "imports")
    val uid = KnittingApp.appTag
    if (uid != null) {
        val ref = repository.databaseRef
            .child("users").child(uid).child("states").child("imports")
        ref.setValue(ServerValue.increment(-1L))
    }
}
