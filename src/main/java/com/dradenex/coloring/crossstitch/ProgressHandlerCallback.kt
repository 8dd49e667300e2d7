/*
 * Drives the ad-free button's countdown ring from messages whose what is 1. While points is 1 for
 * a non-VIP user, it shows the remaining share of the 8-minute period and re-posts itself every
 * second. Once the period runs out, it resets points to 0. Every message, whatever its what, is
 * reported as handled.
 */
package com.dradenex.coloring.crossstitch

import android.os.Handler
import android.os.Message
import android.widget.Toast

class ProgressHandlerCallback(val activity: KnittingActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1) {
            if (activity.viewModel.points == 1 && KnittingApp.Companion.isVip) {
                activity.binding.btnAdFree.setPercentage(0.0f)
                activity.binding.btnAdFree.setImageResource(R.drawable.ic_no_advert)
            } else if (activity.viewModel.points == 1) {
                // elapsed share of the 8-minute ad-free period
                val n = (System.currentTimeMillis() - activity.viewModel.adFreeStartTime) / 480000.0f
                // After 2 minutes, n is 120000 / 480000 = 0.25, so the ring shows 0.75. The loop
                // stops re-posting once n reaches 1.
                if (n < 1.0f) {
                    activity.binding.btnAdFree.setPercentage(1 - n)
                    activity.handler.sendEmptyMessageDelayed(1, 1000L)
                    activity.binding.btnAdFree.setImageResource(R.drawable.ic_no_advert)
                } else {
                    activity.binding.btnAdFree.setPercentage(0.0f)
                    activity.viewModel.points = 0
                    activity.binding.btnAdFree.setImageResource(R.drawable.ic_no_advert_out)
                    // Zeroing adFreeStartTime after the toast means a later expired tick will not
                    // show the toast again.
                    if (activity.viewModel.adFreeStartTime > 0L) {
                        activity.viewModel.adFreeStartTime = 0L
                        Toast.makeText(
                            activity,
                            R.string.interstitial_coolingdown,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                activity.binding.btnAdFree.setPercentage(0.0f)
                activity.binding.btnAdFree.setImageResource(R.drawable.ic_no_advert_disabled)
            }
        }
        return true
    }
}
