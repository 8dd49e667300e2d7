/*
 * Switches the activity's knitting view to the tab at index 2.
 */
package com.dradenex.coloring.crossstitch

internal suspend fun showPalettePanel(activity: KnittingActivity) {
    activity.binding.knittingView.selectTab(2)
}
