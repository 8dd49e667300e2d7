/*
 * Waits one second, then asks the app to load another interstitial.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.delay

internal suspend fun retryInterstitialAfterFailureCoroutine(app: KnittingApp) {
    delay(1000)
    app.loadInterstitialAd()
}
