/*
 * Turns one fixed action code, chosen when the listener is built, into a single effect on
 * KnittingActivity per click: a dialog, a knittingView zoom, reset, mirror or ruler call, back
 * navigation, clearing the colour selection, or a wheel spin. The dialog branches give the dialog
 * an ActionInvoker whose own code decides what runs on confirm. Code 1 leads to
 * restoreImageProgress, 8 to markLockedCell and 9 to markPaintedCell. Any code outside 0 to 12
 * shows the prize-odds dialog.
 */
package com.dradenex.coloring.crossstitch

import android.content.DialogInterface
import android.view.View
import colors.ThreadColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialog.BeanPurchaseDialogFragment
import app.dialog.BeansDialogFragment
import app.dialog.KnittingUnlockDialog
import app.dialog.PurchaseBeansDialogFragment
import gallery.DialogClickListener
import app.palette.ScaleState
import app.wrapper.MultiWrapper

class ActionClickListener(val activity: KnittingActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                // The dialog gets the points value read at click time, together with the view
                // model. Its tabSelector is a MultiWrapper built on this activity with code 23.
                BeansDialogFragment(activity.viewModel.points, activity.viewModel).apply {
                    tabSelector = MultiWrapper(this@ActionClickListener.activity, 23) }.show(activity.supportFragmentManager, "PanCanvasModeDialog")
            }
            1 -> {
                BeanPurchaseDialogFragment(activity.viewModel).apply {
                    // Code 5 restores progress at once, but here restoreImageProgress waits for
                    // the dialog's onSuccess, through ActionInvoker 2.
                    onSuccess = ActionInvoker(this@ActionClickListener.activity, 2) }.show(activity.supportFragmentManager, "UnpickDialog")
            }
            2 -> {
                activity.binding.knittingView.resetZoom()
            }
            3 -> {
                activity.binding.knittingView.toggleZoom()
            }
            4 -> {
                // With mediumZoomValue 2.0, a scale of 2.5 zooms back to 2.0. A scale of 2.005
                // stays inside the 0.01 margin and goes to normalZoomValue, so float drift just
                // above medium is treated as being at medium.
                val knittingView = activity.binding.knittingView
                // Zoom back to the medium level when zoomed further in, else to the normal level, around the view centre
                knittingView.zoomTo(if (knittingView.currentScale > knittingView.mediumZoomValue + 0.01) knittingView.mediumZoomValue else knittingView.normalZoomValue, knittingView.viewWidth / 2.0f, knittingView.viewHeight / 2.0f)
            }
            5 -> {
                activity.binding.knittingView.restoreImageProgress()
            }
            6 -> {
                activity.onBackPressed()
            }
            7 -> {
                activity.binding.knittingView.mirrorCanvas()
            }
            8 -> {
                // A null palette state skips the dialog.
                val colorIndex: Int? = activity.viewModel.gameStateLive.value?.currentIndex
                if (colorIndex != null) {
                    PurchaseBeansDialogFragment(activity.viewModel).apply {
                        // The selected index is used as an index here, so it must be a valid
                        // position in ThreadColors.codes.
                        selectedCount = ThreadColors.codes[colorIndex]
                        // Confirming runs ActionInvoker 1, which calls markLockedCell on the view
                        // model.
                        onConfirm = ActionInvoker(this@ActionClickListener.activity, 1) }.show(activity.supportFragmentManager, "ProtectThreadDialog")
                }
            }
            9 -> {
                val colorIndex1: Int? = activity.viewModel.gameStateLive.value?.currentIndex
                if (colorIndex1 != null) {
                    KnittingUnlockDialog(activity.viewModel).apply {
                        // This uses the same null guard and index rule as code 8, but confirming
                        // runs ActionInvoker 3, which calls markPaintedCell.
                        balanceText = ThreadColors.codes[colorIndex1]
                        onUnlock = ActionInvoker(this@ActionClickListener.activity, 3) }.show(activity.supportFragmentManager, "PaintingThreadDialog")
                }
            }
            10 -> {
                val value = activity.viewModel.gameStateLive.value as ScaleState
                value.currentIndex = -1
                // Assigning the same instance back is what notifies gameStateLive observers,
                // because changing currentIndex alone would not. setValue needs the main thread,
                // which onClick runs on.
                activity.viewModel.gameStateLive.value = value
            }
            11 -> {
                // With BUY_ALL, or with no rewarded ad loaded, the wheel spins at once.
                // Otherwise the spin is left to the reward callback.
                if (KnittingApp.BUY_ALL) {
                    activity.viewModel.isUploading = true
                    activity.binding.knittingView.refresh()
                } else if (KnittingApp.instance.isRewardedAdReady) { KnittingApp.instance.showRewardedAd(activity, RetryWheelAdCallback(), RewardCallback(activity, 0))
                } else {
                    activity.viewModel.isUploading = true
                    activity.binding.knittingView.refresh() } }
            12 -> {
                activity.binding.knittingView.raiseRuler()
            } else -> { val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(R.string.description)
                    // The listed odds add up to 100%: four prizes at 20%, three at 6.6% and 0.2%
                    // for 999.
                    builder.setMessage("Spin the Lucky Wheel twice and take the highest value prize as your final prize.\n" +
                    "The probability of winning different prizes on the Lucky Wheel varies, each  spin the wheel the probability of winning prizes is:\n" +
                    "Winning 20 beans 20% \n" +
                    "Winning 40 beans 20% \n" +
                    "Winning 60 beans 20% \n" +
                    "Winning 80 beans 20% \n" +
                    "Winning 100 beans 6.6% \n" +
                    "Winning 120 beans 6.6% \n" +
                    "Winning 140 beans 6.6% \n" +
                    "Winning 999 beans 0.2% \n")
                    val dialog = builder.create()
                    val text = activity.getString(R.string.ok)
                    // The OK button is set on the built dialog rather than on the builder, so
                    // DialogClickListener can be handed the dialog instance itself.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, DialogClickListener(dialog, 5))
                    dialog.show()
            }
        }
    }
}
