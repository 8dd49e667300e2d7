/*
 * Drops a tapped point after 800 ms; cancellation during the delay propagates and skips the
 * removal.
 */
package com.dradenex.coloring.crossstitch

import android.graphics.Point
import kotlinx.coroutines.delay

class DelayedPointRemovalTask(
    private val activity: KnittingActivity,
    private val point: Point
) {
    suspend fun run() {
        delay(800)
        activity.tappedPoints.remove(point)
    }
}
