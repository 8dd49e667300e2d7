/*
 * Forwards full-screen ad events according to mode. Modes 0 and 1 wrap another
 * FullScreenContentCallback and a KnittingApp, while the adapter-and-listener constructor sets
 * mode 2, which reports to a MediationInterstitialListener. In modes 0 and 1, a dismissal or a
 * failure to show clears the stored ad on KnittingApp and passes the event on; one second later
 * the next ad starts loading, so a fresh ad is requested after each one ends. Mode 0 also logs
 * each event and stamps lastInterstitialTime.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FullScreenAdCallback : FullScreenContentCallback {
    /**
     * Chooses the branch in every callback. Values other than 0 and 1 fall to the else branches,
     * which cast wrapped and owner to the adapter and listener types.
     */
    val mode: Int

    /**
     * Holds either the wrapped FullScreenContentCallback or the AbstractAdViewAdapter, depending
     * on which constructor was used.
     */
    val wrapped: Any

    val owner: Any

    constructor(
        adapter: AbstractAdViewAdapter,
        listener: MediationInterstitialListener,
    ) {
        mode = 2
        this.wrapped = adapter
        this.owner = listener
    }

    constructor(fullScreenContentCallback: FullScreenContentCallback, coloringActivity: KnittingApp, mode: Int) {
        this.mode = mode
        wrapped = fullScreenContentCallback
        owner = coloringActivity
    }

    override fun onAdClicked() {
        when (mode) {
            0 -> {
                Log.d(TAG, "Ad was clicked.")
                (wrapped as FullScreenContentCallback).onAdClicked()
            }

            1 -> (wrapped as FullScreenContentCallback).onAdClicked()
            else -> super.onAdClicked()
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (mode) {
            0 -> {
                Log.d(TAG, "Ad dismissed fullscreen content.")
                val coloringActivity: KnittingApp = owner as KnittingApp
                // The callback is detached from the finished ad before the reference is dropped,
                // so the old ad no longer holds this callback.
                coloringActivity.interstitialAd?.setFullScreenContentCallback(null)
                coloringActivity.interstitialAd = null
                (wrapped as FullScreenContentCallback).onAdDismissedFullScreenContent()
                // The time is stamped on dismissal as well as on showing and impression, so it
                // records the latest of these events.
                coloringActivity.lastInterstitialTime = System.currentTimeMillis()
                // load the next ad a second later
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000L)
                    coloringActivity.loadInterstitialAd()
                }
            }

            1 -> {
                val coloringActivity2 = owner as KnittingApp
                coloringActivity2.rewardedAd = null
                // Setting loadingFlow to false ends the rewarded ad's loading state in both the
                // dismissal path and the failed-to-show path.
                KnittingApp.loadingFlow.value = false
                (wrapped as FullScreenContentCallback).onAdDismissedFullScreenContent()
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000L)
                    coloringActivity2.loadRewardedAd()
                }
            }

            else -> (owner as MediationInterstitialListener).onAdClosed(wrapped as AbstractAdViewAdapter)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (mode) {
            0 -> {
                Log.e(TAG, "Ad failed to show fullscreen content.")
                val coloringActivity: KnittingApp = owner as KnittingApp
                coloringActivity.interstitialAd?.setFullScreenContentCallback(null)
                coloringActivity.interstitialAd = null
                (wrapped as FullScreenContentCallback).onAdFailedToShowFullScreenContent(adError)
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000L)
                    coloringActivity.loadInterstitialAd()
                }
            }

            1 -> {
                val coloringActivity2 = owner as KnittingApp
                coloringActivity2.rewardedAd = null
                KnittingApp.loadingFlow.value = false
                (wrapped as FullScreenContentCallback).onAdFailedToShowFullScreenContent(adError)
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000L)
                    coloringActivity2.loadRewardedAd()
                }
            }

            else -> super.onAdFailedToShowFullScreenContent(adError)
        }
    }

    override fun onAdImpression() {
        when (mode) {
            0 -> {
                Log.d(TAG, "Ad recorded an impression.")
                (wrapped as FullScreenContentCallback).onAdImpression()
                (owner as KnittingApp).lastInterstitialTime = System.currentTimeMillis()
            }

            1 -> (wrapped as FullScreenContentCallback).onAdImpression()
            else -> super.onAdImpression()
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (mode) {
            0 -> {
                Log.d(TAG, "Ad showed fullscreen content.")
                (wrapped as FullScreenContentCallback).onAdShowedFullScreenContent()
                (owner as KnittingApp).lastInterstitialTime = System.currentTimeMillis()
            }

            1 -> (wrapped as FullScreenContentCallback).onAdShowedFullScreenContent()
            else -> (owner as MediationInterstitialListener).onAdOpened(wrapped as AbstractAdViewAdapter)
        }
    }

    companion object {
        private val TAG: String = "Knitting"
    }
}
