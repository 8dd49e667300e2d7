/*
 * Saves the sign date locally and, if an app tag exists, also under that user's remote states.
 */
package app.home

import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel

suspend fun HomeViewModel.saveSignDate(value: Int) {
    gameStateRepository.gameStateDao.saveState(value, "sign_date")
    KnittingApp.appTag?.let {
        gameStateRepository.databaseRef.child("users").child(it).child("states").child("sign_date")
            .setValue(value.toLong())
    }
}
