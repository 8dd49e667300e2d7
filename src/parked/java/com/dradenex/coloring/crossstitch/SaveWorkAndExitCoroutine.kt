package com.dradenex.coloring.crossstitch

import android.app.ProgressDialog
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.dradenex.coloring.crossstitch.model.Work
import app.dialog.RewardAdDialogFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves the work, then takes one of two exits. With isSuccess it may show an interstitial. With
 * isFinishedHomeDialog it shows the reward dialog instead.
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

    // Passed as a Ref to setKnittingPathCoroutine; every later step reads savedWork.element after
    // that call returns.
    val savedWork = Ref.ObjectRef<Work>()
    // knittingPath and src must be non-null here; `!!` throws before anything is written.
    savedWork.element = Work(
        knittingPath = viewModel.knittingPath!!,
        startTime = viewModel.startTime,
        finishTime = System.currentTimeMillis(),
        imageWidth = binding.knittingView.src!!.width,
        imageHeight = binding.knittingView.src!!.height,
        totalDays = binding.knittingView.colorList.size,
        isPause = viewModel.isPaused,
        isPaintColors = viewModel.paintMode,
        useHintCounts = viewModel.points
    ).apply {
        setBooleanArrayData(binding.knittingView.editPixels)
        setByteArrayErrorData(binding.knittingView.errorPixels)
        setBooleanArrayLockData(binding.knittingView.protectColorIdxs)
        setBooleanArrayPaintData(binding.knittingView.paintingColorIdxs)
    }

    withContext(Dispatchers.IO) {
        setKnittingPathCoroutine(this@saveWorkAndExitCoroutine, savedWork)
    }

    try {
        // Wait up to 20 * 200 ms for the filled bitmap to become available
        var retryCount = 20
        // Once the retries run out, saving goes ahead even if filledBmp is still null.
        while (binding.knittingView.filledBmp == null && retryCount-- > 0) {
            delay(200)
        }
        withContext(Dispatchers.IO) {
            saveBitmapCoroutine(
                knittingView = binding.knittingView,
                knittingPath = savedWork.element.knittingPath!!,
                work = savedWork.element,
            )
        }

        // Each branch dismisses the progress dialog. finish() is skipped only when the ad actually
        // shows.
        if (isSuccess) {
            val app = KnittingApp.getInstance()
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
        finish()
        return
    }

    if (isFinishedHomeDialog) {
        saveProgressDialog.dismiss()
        // The two launches are independent and have no ordering between them.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.syncPointsToFirebase()
        }
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.updateState()
        }

        val dialog = RewardAdDialogFragment(rewardedAd).apply {
            rewardListener = object : ButtonClickListener {
                override fun onButtonClick(action: Int) {
                    // Purchase starts only for action 1 and only if the 150-coin product exists. A
                    // missing "150" key throws.
                    if (action == 1 && this@saveWorkAndExitCoroutine.purchaseHelper.isProductExist(Constant.coins["150"]!!)) {
                        this@saveWorkAndExitCoroutine.purchaseHelper.launchPurchaseFlow(Constant.coins["150"]!!)
                    }
                }
            }
            purchaseHelper = object : DialogCancelListener {
                override fun onDialogCanceled() {
                    finish()
                }
            }
        }
        // If showing throws, the activity stays open without the dialog.
        try {
            dialog.m(
                supportFragmentManager,
                "FinishDialog"
            )
        } catch (e: Exception) {
            // Dialog show failed, ignore
        }
    }
}
