/*
 * Sets tap handling; a reset marks the activity busy and dismisses the banner, otherwise the
 * counter is refreshed.
 */
package com.dradenex.coloring.crossstitch

suspend fun toggleModeCoroutine(activity: KnittingActivity, enabled: Boolean, reset: Boolean) {
    activity.tapEnabled = enabled
    if (reset) {
        activity.busy = true
        activity.binding.knittingView.dismissBanner()
    } else {
        activity.updateCounterText(activity.viewModel.currentIndex)
    }
}
