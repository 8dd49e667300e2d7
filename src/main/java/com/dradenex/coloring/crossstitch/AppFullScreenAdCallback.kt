/*
 * Handles full-screen ad events for three kinds of caller, chosen by adKindIndex: 0 treats
 * activity as the app showing an interstitial, 1 as the app showing a rewarded ad, and any other
 * value as a GameModeDialogFragment. For both app kinds, dismissal or failure clears the stored ad
 * and starts a main-thread coroutine that runs a delayed reload or KnittingAppDelayJob. The dialog
 * kind reacts only to dismissal. A caller whose type does not match its index fails the cast with
 * a ClassCastException.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.dialog.GameModeDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppFullScreenAdCallback(
    private val activity: Any,
    private val adKindIndex: Int,
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        when (adKindIndex) {
            0 -> Log.d("Knitting", "Ad was clicked.")
            1 -> Log.d("Knitting", "Ad was clicked.")
            else -> super.onAdClicked()
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (adKindIndex) {
            0 -> {
                Log.d("Knitting", "Ad dismissed fullscreen content.")
                (activity as KnittingApp).interstitialAd = null
                // lastInterstitialTime is also set on impression and on show, so the latest of
                // these three events sets the value.
                activity.lastInterstitialTime = System.currentTimeMillis()
                // GlobalScope ties the reload to no lifecycle, so it still runs after the ad's
                // screen is gone.
                GlobalScope.launch(Dispatchers.Main) {
                    retryInterstitialLoadCoroutine(activity)
                }
            }
            1 -> {
                Log.d("Knitting", "Ad dismissed fullscreen content.")
                (activity as KnittingApp).rewardedAd = null
                // Clears the shared loadingFlow flag before the follow-up job is launched.
                KnittingApp.loadingFlow.value = false
                GlobalScope.launch(Dispatchers.Main) {
                    KnittingAppDelayJob(activity)
                }
            }
            else -> {
                Log.d("Knitting", "onAdDismissedFullScreenContent=============")
                val dialog = activity as GameModeDialogFragment
                // The dialog closes only if pendingDismiss was set, but pendingShow is set in both
                // cases.
                if (dialog.pendingDismiss) {
                    dialog.dismiss()
                }
                dialog.pendingShow = true
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // There is no else branch, so a show failure for the dialog kind changes nothing and no
        // reload is started.
        when (adKindIndex) {
            0 -> {
                Log.e("Knitting", "Ad failed to show fullscreen content.")
                (activity as KnittingApp).interstitialAd = null
                GlobalScope.launch(Dispatchers.Main) {
                    retryInterstitialAfterFailureCoroutine(activity)
                }
            }
            1 -> {
                Log.e("Knitting", "Ad failed to show fullscreen content.")
                (activity as KnittingApp).rewardedAd = null
                KnittingApp.loadingFlow.value = false
                GlobalScope.launch(Dispatchers.Main) {
                    retryRewardedAfterFailureCoroutine(activity)
                }
            }
        }
    }

    override fun onAdImpression() {
        when (adKindIndex) {
            0 -> {
                Log.d("Knitting", "Ad recorded an impression.")
                (activity as KnittingApp).lastInterstitialTime = System.currentTimeMillis()
            }
            1 -> Log.d("Knitting", "Ad recorded an impression.")
            else -> super.onAdImpression()
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (adKindIndex) {
            0 -> {
                Log.d("Knitting", "Ad showed fullscreen content.")
                (activity as KnittingApp).lastInterstitialTime = System.currentTimeMillis()
            }
            1 -> Log.d("Knitting", "Ad showed fullscreen content.")
            else -> super.onAdShowedFullScreenContent()
        }
    }
}
