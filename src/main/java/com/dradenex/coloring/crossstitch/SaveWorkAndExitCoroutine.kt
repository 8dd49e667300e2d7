package com.dradenex.coloring.crossstitch

import android.app.ProgressDialog
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.dradenex.coloring.crossstitch.model.Work
import app.board.saveBitmap
import app.dialog.RewardAdDialogFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves the work, then takes one of two exits. With isSuccess it may show an interstitial. With
 * isFinishedHomeDialog it shows the reward dialog instead. With neither it only saves.
 */
internal suspend fun KnittingActivity.saveWorkAndExitCoroutine(
    isSuccess: Boolean,
    isFinishedHomeDialog: Boolean,
) {
    val saveProgressDialog = ProgressDialog(this)
    saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    saveProgressDialog.setMessage(getString(R.string.save_work))
    // Not cancelable, so the user can't leave while the save and bitmap write run.
    saveProgressDialog.setCancelable(false)
    saveProgressDialog.isIndeterminate = true
    saveProgressDialog.show()

    // Passed as a Ref to SetKnittingPathCoroutine; every later step reads savedWork.element after
    // that call returns.
    val savedWork = Ref.ObjectRef<Work>()
    // knittingPath and src must be non-null here; `!!` throws before anything is written.
    savedWork.element = Work(
        picPath = viewModel.knittingPath!!,
        createTime = viewModel.startTime,
        modifyTime = System.currentTimeMillis(),
        width = binding.knittingView.src!!.width,
        height = binding.knittingView.src!!.height,
        colorCount = binding.knittingView.colorList.size,
        finished = viewModel.isPaused,
        pattern = viewModel.paintMode,
        autoPan = viewModel.points
    ).apply {
        booleanArrayData = binding.knittingView.editPixels
        byteArrayErrorData = binding.knittingView.errorPixels
        booleanArrayLockData = binding.knittingView.protectColorIdxs
        booleanArrayPaintData = binding.knittingView.paintingColorIdxs
    }

    withContext(Dispatchers.IO) {
        SetKnittingPathCoroutine(this@saveWorkAndExitCoroutine, savedWork)(this)
    }

    try {
        // Wait up to 20 * 200 ms for the filled bitmap to become available
        var retryCount = 20
        // Once the retries run out, saving goes ahead even if filledBmp is still null.
        while (binding.knittingView.filledBmp == null && retryCount-- > 0) {
            delay(200)
        }
        withContext(Dispatchers.IO) {
            saveBitmap(
                binding.knittingView,
                savedWork.element.knittingPath!!,
                savedWork.element,
            )
        }

        // Each branch dismisses the progress dialog. finish() is skipped only when the ad actually
        // shows.
        if (isSuccess) {
            val app = KnittingApp.instance
            if (app.interstitialAd != null) {
                val callback = AdCallback(this, 1)
                if (app.showInterstitialAd(this, callback)) {
                    saveProgressDialog.dismiss()
                } else {
                    saveProgressDialog.dismiss()
                    finish()
                }
            } else {
                saveProgressDialog.dismiss()
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
                finish()
            }
            return
        }
    } catch (e: Exception) {
        // Any exception from the wait, the bitmap save or the ad branch ends the activity at once.
        saveProgressDialog.dismiss()
        finish()
        return
    }

    if (isFinishedHomeDialog) {
        saveProgressDialog.dismiss()
        // The two launches are independent and have no ordering between them.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.syncWork()
        }
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.computeLockState()
        }

        // The reward (200 beans) goes through RewardCallback; closing the dialog sets isSaved,
        // which goes on to the review or the share dialog.
        val dialog = RewardAdDialogFragment(rewardedAd).apply {
            rewardListener = RewardCallback(this@saveWorkAndExitCoroutine, 1)
            purchaseHelper = CancelDispatcher(this@saveWorkAndExitCoroutine, 0)
        }
        // If showing throws, the activity stays open without the dialog.
        try {
            dialog.show(
                supportFragmentManager,
                "FinishDialog"
            )
        } catch (e: Exception) {
            // Dialog show failed, ignore
        }
    } else {
        // Saved only: the screen stays open.
        saveProgressDialog.dismiss()
    }
}
