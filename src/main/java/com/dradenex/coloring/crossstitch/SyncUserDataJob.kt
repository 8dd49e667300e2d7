package com.dradenex.coloring.crossstitch

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import model.InvitationInfo

class SyncUserDataJob(private val model: MainViewModel, private val userInfo: InvitationInfo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val loginRewardPrefs =
            KnittingApp.instance.getSharedPreferences("cross_stitch", Context.MODE_PRIVATE)
        loginRewardPrefs.getBoolean("login_rewarded", true)
        model.gameStateRepository.addBeans(200, 2)
        // Beans are added before the one-second pause, and only then do both repositories reload
        // for the same uid.
        delay(1000)
        val userId = userInfo.uid
        model.gameStateRepository.loadUserData(userId)
        model.knittingRepository.syncDataFromFirebase(userInfo.uid)
    }
}
