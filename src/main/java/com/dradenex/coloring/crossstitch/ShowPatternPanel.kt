/*
 * Switches the activity's knitting view to the tab at index 1.
 */
package com.dradenex.coloring.crossstitch

internal suspend fun showPatternPanel(activity: KnittingActivity) {
    activity.binding.knittingView.selectTab(1)
}
