/*
 * Waits one second, then asks KnittingApp to load a rewarded ad.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.delay

suspend fun KnittingAppDelayJob(app: KnittingApp) {
    delay(1000L)
    app.loadRewardedAd()
}
