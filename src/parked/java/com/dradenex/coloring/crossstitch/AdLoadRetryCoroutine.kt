package com.dradenex.coloring.crossstitch

suspend fun adLoadRetryCoroutine(activity: KnittingActivity) {
    // Refreshes with the all-complete check on and block reset off.
    activity.refreshState(checkAllComplete = true, checkBlockReset = false)
}
