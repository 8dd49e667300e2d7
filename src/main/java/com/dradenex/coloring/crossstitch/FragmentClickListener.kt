/*
 * Switches the activity's knitting view to its first tab, at index 0.
 */
package com.dradenex.coloring.crossstitch

internal suspend fun FragmentClickListener(activity: KnittingActivity) {
    activity.binding.knittingView.selectTab(0)
}
