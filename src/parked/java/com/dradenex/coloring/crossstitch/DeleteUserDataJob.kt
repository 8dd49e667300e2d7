package com.dradenex.coloring.crossstitch

import data.InvitationInfo

class DeleteUserDataJob(private val model: MainViewModel, private val userInfo: InvitationInfo) {
    suspend fun run() {
        // Game state reloads first, then knitting data, both for userInfo.uid.
        model.gameStateRepository.loadUserData(userInfo.uid)
        model.knittingRepository.loadUserData(userInfo.uid)
    }
}
