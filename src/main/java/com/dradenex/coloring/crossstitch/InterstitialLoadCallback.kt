/*
 * Reacts to each interstitial load outcome by updating state shared on KnittingApp:
 * interstitialAd, interstitialFailCount and interstitialLoadTime. A failure either launches
 * InterstitialRetryJob on the main dispatcher or reloads at once, and a success resets the counter
 * so the next backoff starts small again.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Retries failed interstitial loads with a growing backoff (at most 20 attempts)
// and wires the FullScreenContentCallback once an ad is loaded.
class InterstitialLoadCallback(private val app: KnittingApp) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        with(app) {
            Log.d("Knitting", "InterstitialAd FailedToLoad!!!-------" + "$interstitialFailCount")
            // A failure is ignored while an ad is still held, so the counter and retries only move
            // when no ad is loaded.
            if (null != interstitialAd) {
            } else {
                interstitialAd = null
                interstitialFailCount += 1
                // After the 21st consecutive failure this callback starts no further load; only
                // onAdLoaded resets the counter.
                if (interstitialFailCount > 20) {
                } else {
                    val elapsed = System.currentTimeMillis() - interstitialLoadTime
                    val backoff = interstitialFailCount * 3000
                    // For example, the third failure gives a backoff of 9000 ms; with 4000 ms
                    // since interstitialLoadTime, 4000 < 8500, so the job waits 5000 ms, while
                    // 8700 ms elapsed reloads immediately.
                    if (elapsed < backoff - 500 && backoff > 500) {
                        GlobalScope.launch(Dispatchers.Main) {
                            InterstitialRetryJob(backoff, elapsed, app)
                        }
                    } else {
                        loadInterstitialAd()
                    }
                }
            }
        }
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        with(app) {
            Log.d("Knitting", "InterstitialAd was loaded===============" + "$interstitialFailCount")
            this.interstitialAd = interstitialAd
            interstitialFailCount = 0
            interstitialAd.setFullScreenContentCallback(AppFullScreenAdCallback(app, 0))
        }
    }
}
