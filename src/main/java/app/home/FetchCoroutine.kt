/*
 * Calls the repository's addBeans with the category id and a fixed count of 8.
 */
package app.home

import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel

suspend fun HomeViewModel.fetchGameState(categoryId: Int) {
    gameStateRepository.addBeans(categoryId, 8)
}
