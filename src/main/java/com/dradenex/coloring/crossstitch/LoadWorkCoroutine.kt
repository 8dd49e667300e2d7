/*
 * Turns a picture and any saved record into a work on the knitting board. The second function
 * reads effect preferences and finds the stored work by id or by source path. It then decodes the
 * picture from Firebase Storage, app assets or a file path and restores the saved state into
 * activity.viewModel. A stored work has its pattern built at once; a new work goes through the
 * level dialog. The first function takes a result code: it stops on a nonzero code, otherwise
 * applies the work to the view, and for a finished work offers the share dialog through the
 * isPaused and isSyncing flags set during loading.
 */
package com.dradenex.coloring.crossstitch

import android.widget.Toast
import com.dradenex.coloring.crossstitch.model.Work
import kotlin.jvm.internal.Ref
import app.gallery.CallbackLambda
import app.dialog.ShareDialogFragment
import app.sync.AppSync
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import files.FileNames
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import prefs.PrefUtils
import java.io.File

suspend fun loadWorkCoroutine(result: Ref.IntRef, activity: KnittingActivity, workInstance: Work?, flags: ByteArray, colors: BooleanArray): Unit? {
    // Any nonzero code counts as failure: the event is logged, the activity closes, and Unit is
    // still returned.
    if (result.element != 0) {
        activity.firebaseAnalytics.logEvent("init_work_error", null)
        Toast.makeText(activity, "Init work error!", Toast.LENGTH_SHORT).show()
        activity.finish()
        return Unit
    }

    // The arrays are applied and the view redrawn even for a null work; the null check comes only
    // afterwards.
    activity.binding.knittingView.applyWork(workInstance, flags, colors)
    activity.binding.knittingView.invalidate()

    AppSync.syncDays()

    // Returning null instead of Unit tells the caller that no stored work was present.
    if (workInstance == null) return null

    if (activity.viewModel.isPaused) {
        // A finished work whose picture was never written gets it written now.
        if (workInstance.knittingPath == null) {
            activity.saveWorkAndExitCoroutine(false, false)
        }
        activity.invalidateOptionsMenu()
    }

    if (activity.viewModel.isSyncing) {
        val shareDialog = ShareDialogFragment(
            activity.viewModel.isPaused,
            workInstance.shared,
            workInstance.sharedVideo,
            { CallbackLambda(6, activity, workInstance)(it) },
        )
        // show can throw, for example once the fragment manager has saved state; the dialog is
        // then skipped and the flag below is still cleared.
        try {
            shareDialog.show(activity.supportFragmentManager, "ShareWorkDialog")
        } catch (_: Exception) {
        }
        // Cleared so the share dialog is offered only once per load.
        activity.viewModel.isSyncing = false
    }
    return Unit
}

internal suspend fun loadWorkCoroutine(
    activity: KnittingActivity,
    loadingDialog: Ref.ObjectRef<ProgressDialog?>
) {
    try {
        val fillEffect = PrefUtils.getBoolean(activity, "fill_effect", false)
        val soundEffect: Boolean = PrefUtils.getPrefs(activity).getBoolean("sound_effect", true)
        val hideBlueBtn: Boolean = PrefUtils.getPrefs(activity).getBoolean("hide_blue_btn", false)
        // Settings are applied on the main thread because they change the activity's views.
        withContext(Dispatchers.Main) {
            activity.applyEffectSettings(fillEffect, soundEffect, hideBlueBtn)
        }
        val work: Work?
        if (activity.viewModel.isPending) {
            work = null
        } else if (activity.viewModel.workId == null || activity.viewModel.workId == -1) {
            work = activity.viewModel.repository.findBySrcPath(activity.viewModel.knittingPath!!)
        } else {
            work = activity.viewModel.repository.findWork(activity.viewModel.workId!!)
        }
        val bitmap: Bitmap?
        val knittingPath = activity.viewModel.knittingPath!!

        Log.d("Knitting", "picPath===========" + knittingPath)
        // gs:// 路径从 Firebase Storage 下载到缓存目录
        if (knittingPath.startsWith(
                "gs://", true
            )
        ) {
            val fbPath: String = work?.firebaseSrcPath() ?: knittingPath.substring("gs://".length)
            val httpsRef = Firebase.storage.reference.child(fbPath)
            val picFile: File =
                File(activity.cacheDir, FileNames.fromPath(fbPath) + ".jpg")
            val task = httpsRef.getFile(picFile)

            // Suspends until the download ends; a failed download throws and is handled by the
            // catch below.
            val finalFile = task.await()

            Log.d(
                "Knitting",
                "FileDownloadTask===============" + finalFile.bytesTransferred + "==" + finalFile.totalByteCount
            )
            // The path is rewritten to the local copy so later loads and saves use the cached
            // file.
            activity.viewModel.knittingPath = "file://" + picFile.absolutePath
            bitmap = BitmapFactory.decodeFile(picFile.absolutePath)
        } else if (knittingPath.startsWith(
                "file:///android_asset/", true
            )
        ) {
            bitmap = activity.assets.open(
                knittingPath.substring(
                    "file:///android_asset/".length
                )
            ).use { BitmapFactory.decodeStream(it) }
        } else if (knittingPath.startsWith(
                "file://", true
            )
        ) {
            bitmap = BitmapFactory.decodeFile(
                knittingPath.substring("file://".length)
            )
        } else if (knittingPath.startsWith(
                "file:", true
            )
        ) {
            bitmap = BitmapFactory.decodeFile(
                knittingPath.substring("file:".length)
            )
        } else {
            bitmap = BitmapFactory.decodeFile(knittingPath)
        }

        // An undecodable picture joins the same failure path as a download or lookup error.
        if (bitmap == null) throw java.lang.Exception("Load image fail!")
        var memoryCloneData: BooleanArray? = if (work != null) work.booleanArrayData else null
        var errorData: ByteArray? = if (work != null) work.byteArrayErrorData else null

        // restore the saved work state
        if (work != null) {
            activity.viewModel.workId = work.wid!!
            activity.viewModel.startTime = work.createTime
            activity.viewModel.luckyPoints = work.initLuckyPoints
            activity.viewModel.drawnPoints = work.drawLuckyPoints
            activity.viewModel.paintMode = work.pattern
            activity.viewModel.points = work.autoPan

            // Clearing queued message 1 before sending it leaves only one pending message.
            activity.handler.removeMessages(1)
            activity.handler.sendEmptyMessage(1)
        }
        // Only a stored finished work opens paused; new works always start editable.
        activity.viewModel.isPaused = if (work != null) work.finished else false
        // A stored finished work offers its share dialog again once it is on the board.
        activity.viewModel.isSyncing = activity.viewModel.isPaused

        activity.binding.knittingView.setReadonly(activity.viewModel.isPaused)
        if (work != null) {
            // The stored color count is rounded up to 32, 64 or 128; for example, 40 becomes 64
            // and 100 becomes 128.
            var colorCount = 32
            if (work.colorCount > 32) colorCount = 64
            if (work.colorCount > 64) colorCount = 128
            KnittingActivity.buildPattern(
                activity, bitmap, work.width,
                work.height, colorCount, memoryCloneData, errorData, work
            )
            loadingDialog.element?.dismiss()
        } else {
            // Here work is null, so both refs hold null and the level dialog builds a fresh
            // pattern.
            withContext(Dispatchers.Main) {
                showGameLevelDialogCoroutine(
                    loadingDialog, activity, bitmap,
                    Ref.ObjectRef<BooleanArray?>().apply { element = memoryCloneData },
                    Ref.ObjectRef<ByteArray?>().apply { element = errorData }, work
                )
            }
        }
    } catch (e: Exception) {
        // Dismissing and reporting run on the main thread because both touch the UI.
        withContext(Dispatchers.Main) {
            loadingDialog.element?.dismiss()
            activity.onLoadFailed()
        }
        return
    }
    // Reached after a direct build and also right after the level dialog is shown, before a level
    // is picked.
    val soundEffect = PrefUtils.getBoolean(activity, "sound_effect", true)
    val hideBlueBtn = PrefUtils.getPrefs(activity).getBoolean("hide_blue_btn", false)
    withContext(Dispatchers.Main) {
        activity.onWorkLoaded(soundEffect, hideBlueBtn)
    }
}
