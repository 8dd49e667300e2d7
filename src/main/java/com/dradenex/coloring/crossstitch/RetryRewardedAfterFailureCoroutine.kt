/*
 * Pauses one second, then requests another rewarded ad load from KnittingApp.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.delay

suspend fun retryRewardedAfterFailureCoroutine(app: KnittingApp) {
    delay(1000L)
    app.loadRewardedAd()
}
