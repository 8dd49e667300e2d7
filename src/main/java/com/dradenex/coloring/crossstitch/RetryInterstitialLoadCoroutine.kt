/*
 * After a 1000 ms delay, starts a new interstitial load on the app.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.delay

internal suspend fun retryInterstitialLoadCoroutine(app: KnittingApp) {
    delay(1000)
    app.loadInterstitialAd()
}
