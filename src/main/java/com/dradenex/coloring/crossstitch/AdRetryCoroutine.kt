package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.delay

// Allows another ad load after a pause, for at most five failed loads
suspend fun adRetryCoroutine(activity: KnittingActivity) {
    // Failures five and later get no retry, since the count only grows here.
    val count = ++activity.pendingCount
    if (count < 5) {
        delay(15000L)
        activity.interstitialShown = false
    }
}
