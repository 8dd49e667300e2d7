/*
 * Handles the user earning a rewarded-ad reward on the knitting screen. With type 0 it marks the
 * game as uploading and redraws. Any other type grants the reward with index 200, either at once
 * for an EarnedReward or by parking 200 in viewModel.lastIndex for AdCallback to show on dismiss.
 * It then reloads the game in the background.
 */
package com.dradenex.coloring.crossstitch

import androidx.lifecycle.viewModelScope
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import app.dialog.EarnedReward
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RewardCallback(val activity: KnittingActivity, val type: Int) :
    OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        when (type) {
            0 -> {
                // Errors from the view model or the view are swallowed here.
                try {
                    activity.viewModel.isUploading = true
                    activity.binding.knittingView.refresh()
                } catch (e: Exception) {
                }
            }

            else -> {
                if (rewardItem is EarnedReward) {
                    // After the reward, what follows a finished work: the review or the share dialog.
                    activity.binding.knittingView.showReward(200) {
                        ActionInvoker(activity, 0).invoke()
                    }
                } else {
                    // Reward is shown once the ad is dismissed
                    activity.viewModel.lastIndex = 200
                }
                // The reload runs on IO whichever branch was taken, and its failures are ignored.
                val viewModel: KnittingViewModel = activity.viewModel
                viewModel.viewModelScope.launch(
                    Dispatchers.IO
                ) {
                    try {
                        viewModel.loadGame()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

}
