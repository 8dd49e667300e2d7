/*
 * Drops a tapped point from the activity after an 800 ms delay; any exception, cancellation
 * included, is swallowed.
 */
package com.dradenex.coloring.crossstitch

import android.graphics.Point
import kotlinx.coroutines.delay

class DelayedPointRemoval(val activity: KnittingActivity, val point: Point) {
    suspend fun run() {
        try {
            delay(800)
            activity.tappedPoints.remove(point)
        } catch (e: Exception) {
        }
    }
}
