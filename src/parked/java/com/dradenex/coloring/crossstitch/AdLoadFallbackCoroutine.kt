package com.dradenex.coloring.crossstitch

suspend fun adLoadFallbackCoroutine(activity: KnittingActivity) {
    // Refreshes with block reset on and the all-complete check off.
    activity.refreshState(checkAllComplete = false, checkBlockReset = true)
}
