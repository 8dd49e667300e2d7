/*
 * Drives the rewarded ad state kept on KnittingApp: rewardedAd, rewardedFailCount,
 * lastRewardedTime and the companion loadingFlow flag. A failure lowers the flag and either
 * launches RewardedRetryJob on the main dispatcher or reloads at once. A success stores the ad,
 * raises the flag and zeroes the counter, so the next failure starts again from a 3000 ms backoff.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Retries failed rewarded loads with a growing backoff (at most 20 attempts),
// publishes whether a rewarded ad is available and wires the
// FullScreenContentCallback once an ad is loaded.
class RewardedLoadCallback(private val app: KnittingApp) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        with(app) {
            Log.d("Knitting", "RewardedAd FailedToLoad!!!-------" + "$rewardedFailCount")
            if (null != rewardedAd) {
            } else {
                rewardedAd = null
                // Observers of loadingFlow see false on every counted failure, including the ones
                // that still schedule a retry.
                KnittingApp.loadingFlow.value = false
                rewardedFailCount += 1
                if (rewardedFailCount > 20) {
                } else {
                    val elapsed = System.currentTimeMillis() - lastRewardedTime
                    val backoff = rewardedFailCount * 3000
                    // For example, the second failure gives a backoff of 6000 ms; with 1000 ms
                    // elapsed, 1000 < 5500, so the job waits 5000 ms before reloading.
                    if (elapsed < backoff - 500 && backoff > 500) {
                        GlobalScope.launch(Dispatchers.Main) {
                            RewardedRetryJob(backoff, elapsed, app)
                        }
                    } else {
                        loadRewardedAd()
                    }
                }
            }
        }
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        with(app) {
            Log.d("Knitting", "RewardedAd was loaded.======" + "$rewardedFailCount")
            this.rewardedAd = rewardedAd
            KnittingApp.loadingFlow.value = true
            rewardedFailCount = 0
            // AppFullScreenAdCallback gets 1 here, where the interstitial callback passes 0.
            this.rewardedAd?.setFullScreenContentCallback(AppFullScreenAdCallback(app, 1))
        }
    }
}
