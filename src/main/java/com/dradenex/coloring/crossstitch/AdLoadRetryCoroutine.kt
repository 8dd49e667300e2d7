package com.dradenex.coloring.crossstitch

suspend fun adLoadRetryCoroutine(activity: KnittingActivity) {
    // Saves the work, then leaves (after an interstitial when one is ready).
    activity.saveWorkAndExitCoroutine(true, false)
}
