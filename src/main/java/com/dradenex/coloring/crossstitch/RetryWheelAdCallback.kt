/*
 * Full-screen ad callback that logs each ad lifecycle event under the Knitting tag and changes no
 * state.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class RetryWheelAdCallback : FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("Knitting", "retryLuckyWheelAdCallback Ad was clicked.");
    }

    override fun onAdDismissedFullScreenContent() {
        Log.d("Knitting", "retryLuckyWheelAdCallback Ad dismissed fullscreen content.");
    }

    /**
     * Only this event is logged at error level, and the AdError is not part of the message.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("Knitting", "retryLuckyWheelAdCallback Ad failed to show fullscreen content.");
    }

    override fun onAdImpression() {
        Log.d("Knitting", "retryLuckyWheelAdCallback Ad recorded an impression.");
    }

    override fun onAdShowedFullScreenContent() {
        Log.d("Knitting", "retryLuckyWheelAdCallback Ad showed fullscreen content.");
    }
}
