/*
 * A coroutine body that reloads game data and then syncs works from Firebase, in that order, for
 * the invitation's uid.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.CoroutineScope
import model.InvitationInfo

class DeleteUserDataJob(private val model: MainViewModel, private val userInfo: InvitationInfo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        model.gameStateRepository.loadUserData(userInfo.uid)
        model.knittingRepository.syncDataFromFirebase(userInfo.uid)
    }
}
