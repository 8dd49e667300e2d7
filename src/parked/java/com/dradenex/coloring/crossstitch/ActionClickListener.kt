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
import palette.PaintingPaletteAnchor
import util.AppContextHolder
import app.wrapper.MultiWrapper

/**
 * Runs one fixed branch per action code given at construction, so each button gets its own
 * instance. Codes 0 to 12 each have a branch, and any other code shows the Lucky Wheel odds
 * dialog.
 */
class ActionClickListener(val activity: KnittingActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                BeansDialogFragment(activity.viewModel.panMode, activity.viewModel).apply {
                    listener = MultiWrapper(activity, 23) }.show(activity.supportFragmentManager, "PanCanvasModeDialog")
            }
            1 -> {
                BeanPurchaseDialogFragment(activity.viewModel).apply {
                    listener = ActionInvoker(activity, 2)
                    jumpListener = activity.viewModel.jumpListener }.show(activity.supportFragmentManager, "UnpickDialog")
            }
            2 -> {
                activity.binding.puzzleCanvas.restoreFullImage()
            }
            3 -> {
                activity.binding.puzzleCanvas.restoreZoomProgress()
            }
            4 -> {
                // The 0.01 margin lets a scale that float rounding puts just above medium count as
                // medium. With medium 2.0, a scale of 2.005 goes to normal and 2.5 goes to medium.
                val puzzleCanvas = activity.binding.puzzleCanvas
                // Zoom back to the medium level when zoomed further in, else to the normal level, around the view centre
                puzzleCanvas.postScale(if (puzzleCanvas.getCurrentScale() > puzzleCanvas.getMediumZoomValue() + 0.01) puzzleCanvas.getMediumZoomValue() else puzzleCanvas.getNormalZoomValue(), puzzleCanvas.viewWidth / 2.0f, puzzleCanvas.viewHeight / 2.0f)
            }
            5 -> {
                activity.binding.puzzleCanvas.restoreImageProgressUse()
            }
            6 -> {
                activity.onBackPressed()
            }
            7 -> {
                activity.binding.puzzleCanvas.mirrorCanvas()
            }
            8 -> {
                // The cast lets a null binder value through, but a non-null value of another type
                // throws. A null palette or index skips the dialog.
                val colorIndex: Int? = (activity.viewModel.paintingPaletteBinder.value as PaintingPaletteAnchor?)?.pieceSize
                if (colorIndex != null) {
                    PurchaseBeansDialogFragment(activity.viewModel).apply {
                        // pieceSize is used as an index here, so it must be a valid position in
                        // ThreadColors.codes.
                        info = ThreadColors.codes[colorIndex]
                        // On confirm, ActionInvoker code 1 runs protectThread().
                        callback = ActionInvoker(activity, 1) }.show(activity.supportFragmentManager, "ProtectThreadDialog")
                }
            }
            9 -> {
                val colorIndex1: Int? = (activity.viewModel.paintingPaletteBinder.value as PaintingPaletteAnchor?)?.pieceSize
                if (colorIndex1 != null) {
                    KnittingUnlockDialog(activity.viewModel).apply {
                        info = ThreadColors.codes[colorIndex1]
                        // On confirm, ActionInvoker code 3 runs paintThread().
                        callback = ActionInvoker(activity, 3) }.show(activity.supportFragmentManager, "PaintingThreadDialog")
                }
            }
            10 -> {
                // This cast is non-null, unlike codes 8 and 9, so the palette value must already
                // be set.
                val value = activity.viewModel.paintingPaletteBinder.value as PaintingPaletteAnchor
                // -1 clears the selected colour.
                value.pieceSize = -1
                // Only reassigning the mutated object notifies observers. Changing the field alone
                // does not.
                activity.viewModel.paintingPaletteBinder.value = value
            }
            11 -> {
                // With BUY_ALL, or with no rewarded ad loaded, the canvas rotates at once.
                // Otherwise rotation is left to the reward callback.
                if (KnittingApp.BUY_ALL) {
                    activity.viewModel.canClickWatchAd = true
                    activity.binding.puzzleCanvas.rotateCanvas()
                } else if (AppContextHolder.app().hasRewardedAd()) { AppContextHolder.app().showRewardedAd(activity, RetryWheelAdCallback(), RewardCallback(activity, 0))
                } else {
                    activity.viewModel.canClickWatchAd = true
                    activity.binding.puzzleCanvas.rotateCanvas() } }
            12 -> {
                activity.binding.puzzleCanvas.raiseRuler()
                // adManager1 may be null, in which case only the ruler is raised.
                activity.adManager1?.trigger(3)
            } else -> { val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(R.string.description)
                    // The listed odds per spin add to 100%: 4 × 20 + 3 × 6.6 + 0.2.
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
                    // The positive button is attached after create() through setButton rather than
                    // on the builder.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, DialogClickListener(dialog, 5))
                    dialog.show()
            }
        }
    }
}
