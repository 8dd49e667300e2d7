package com.dradenex.coloring.crossstitch

import android.content.Context
import data.InvitationInfo
import kotlinx.coroutines.delay

class SyncUserDataJob(private val model: MainViewModel, private val userInfo: InvitationInfo) {
    suspend fun run() {
        val loginRewardPrefs =
            KnittingApp.instance.getSharedPreferences("cross_stitch", Context.MODE_PRIVATE)
        loginRewardPrefs.getBoolean("login_rewarded", true)
        model.gameStateRepository.addCoins(200, 2)
        // Coins are added before the one-second pause, and only then do both repositories reload
        // for the same uid.
        delay(1000)
        val userId = userInfo.uid
        model.gameStateRepository.loadUserData(userId)
        model.knittingRepository.loadUserData(userInfo.uid)
    }
}
