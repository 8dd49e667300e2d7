package app.home

import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel

/**
 * A new sign-in streak starts on this day ("start_sign_date"), saved like saveSignDate: locally,
 * and in the user's states when signed in.
 */
suspend fun HomeViewModel.saveStartSignDate(value: Int) {
    gameStateRepository.gameStateDao.saveState(value, "start_sign_date")
    KnittingApp.appTag?.let {
        gameStateRepository.databaseRef.child("users").child(it).child("states").child("start_sign_date")
            .setValue(value.toLong())
    }
}
