/*
 * Handles the outcome of loading a rewarded interstitial ad. A failure runs adRetryCoroutine,
 * which counts the failures and may allow another load after a pause. A success stores the ad,
 * clears interstitialShown and attaches a full-screen callback.
 */
package com.dradenex.coloring.crossstitch

import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RewardedInterstitialLoadCallback(private val activity: KnittingActivity) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The retry runs in the activity's lifecycle scope, so it is cancelled when the activity
        // is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            adRetryCoroutine(activity)
        }
    }

    override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
        activity.rewardedAd = rewardedAd
        activity.interstitialShown = false
        rewardedAd.setFullScreenContentCallback(AdCallback(activity, 2))
    }
}
