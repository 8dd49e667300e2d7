/*
 * Passes flags unchanged to the picture DAO's clearPendingWorks.
 */
package com.dradenex.coloring.crossstitch

internal suspend fun GameStateViewModel.stateRefreshCoroutine(flags: Int) {
    pictureRepository.pictureDao.clearPendingWorks(flags)
}
