/*
 * Runs the countdown of a RewardAdDialogFragment as a suspend block and then finishes it, reading
 * binding, mAd and rewardListener from that fragment. After the count it either shows mAd,
 * forwarding its reward to rewardListener, or, with no ad, hands rewardListener a new
 * EarnedReward. The dialog is dismissed in both cases.
 */
package app.dialog

import android.content.DialogInterface
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import com.dradenex.coloring.crossstitch.R

class RewardAdCountdownCoroutine(private val fragment: RewardAdDialogFragment, private val dialog: DialogInterface) : suspend (CoroutineScope) -> Unit {

    // Counts down from 3 to 0, one step per second, then shows the ad or grants the reward.
    override suspend fun invoke(scope: CoroutineScope) {
        var countdownIndex = 0
        while (countdownIndex < 4) {
            // binding is read on every pass and must still be set, because onDestroyView clears
            // it.
            val countdown = fragment.binding!!
            val template = fragment.getString(R.string.countdown_format)
            (countdown.countdownText as TextView).text = template.format(3 - countdownIndex)
            delay(1000L)
            countdownIndex++
        }
        val rewardedAd = fragment.mAd
        if (rewardedAd == null) {
            val rewardCallback = fragment.rewardListener
            if (rewardCallback != null) {
                rewardCallback.onUserEarnedReward(EarnedReward())
            }
        } else {
            rewardedAd.show(fragment.requireActivity()) { fragment.rewardListener?.onUserEarnedReward(it) }
        }
        dialog.dismiss()
    }
}
