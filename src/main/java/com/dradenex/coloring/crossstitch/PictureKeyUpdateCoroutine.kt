/*
 * Saves state 1 under the key pic_ followed by picId, for example pic_7.
 */
package com.dradenex.coloring.crossstitch

internal suspend fun GameStateViewModel.pictureKeyUpdateCoroutine(picId: Int) {
    repository.gameStateDao.saveState(1, "pic_$picId")
}
