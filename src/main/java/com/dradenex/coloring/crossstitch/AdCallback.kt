/*
 * Reacts to full-screen ad events on the knitting screen, choosing its behaviour by type: 0 and 1
 * mostly log, and any other value runs the rewarded-ad path. A pending reward index is kept in
 * activity.viewModel.lastIndex, where -1 means nothing is pending. RewardCallback parks 200 there
 * when the reward arrives without an EarnedReward, and the dismiss handler here consumes it once
 * and resets it. For type 1 the activity is finished whether the ad shows or fails to show.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AdCallback(val activity: KnittingActivity, val type: Int) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        when (type) {
            0 -> {
                Log.d("Knitting", "gameFullScreenContentCallback Ad dismissed fullscreen content.")
                // The pending index is copied into progress only when one is set, then reset, so a
                // later dismiss does not apply it again.
                if (activity.viewModel.lastIndex >= 0) {
                    activity.viewModel.progress.value = activity.viewModel.lastIndex
                    activity.viewModel.lastIndex = -1
                }
            }

            1 -> {
                Log.d("Knitting", "Game Ad dismissed fullscreen content.")
            }

            else -> {
                // The rewarded ad and the interstitial flag are cleared on both dismiss and
                // failure, so either outcome leaves the activity ready for another ad.
                activity.rewardedAd = null
                activity.interstitialShown = false
                if (activity.viewModel.lastIndex >= 0) {
                    activity.binding.knittingView.showReward(activity.viewModel.lastIndex) {
                        onResumeHook()
                        ActionInvoker(activity, 0).invoke()
                    }
                    // lastIndex is reset as soon as showReward is called, not inside its
                    // completion lambda, so the reward is scheduled only once.
                    activity.viewModel.lastIndex = -1
                }
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (type) {
            0 -> {
                Log.e("Knitting", "gameFullScreenContentCallback Ad failed to show fullscreen content.")
            }

            1 -> {
                Log.e("Knitting", "Game Ad failed to show fullscreen content.")
                activity.finish()
            }

            else -> {
                activity.rewardedAd = null
                activity.interstitialShown = false
            }
        }
    }

    override fun onAdImpression() {
        when (type) {
            0 -> {
                Log.d("Knitting", "gameFullScreenContentCallback Ad recorded an impression.")
            }

            1 -> {
                Log.d("Knitting", "Game Ad recorded an impression.")
            }
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (type) {
            0 -> {
                Log.d("Knitting", "gameFullScreenContentCallback Ad showed fullscreen content.")
            }

            1 -> {
                Log.d("Knitting", "Game Ad showed fullscreen content.")
                activity.finish()
            }
        }
    }

    override fun onAdClicked() {
        when (type) {
            0 -> {
                Log.d("Knitting", "gameFullScreenContentCallback Ad was clicked.")
            }

            1 -> {
                Log.d("Knitting", "Game Ad was clicked.")
            }
        }
    }

    private fun onPauseHook() {}
    private fun onResumeHook() {}
    private fun onStopHook() {}
}
