package com.dradenex.coloring.crossstitch

suspend fun adLoadFallbackCoroutine(activity: KnittingActivity) {
    // Saves the finished work, then offers the finish reward.
    activity.saveWorkAndExitCoroutine(false, true)
}
