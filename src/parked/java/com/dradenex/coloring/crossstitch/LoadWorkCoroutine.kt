package com.dradenex.coloring.crossstitch

import android.widget.Toast
import com.dradenex.coloring.crossstitch.model.Work
import kotlin.jvm.internal.Ref
import app.gallery.CallbackLambda
import app.dialog.ShareDialogFragment
import app.sync.AppSync

suspend fun loadWorkCoroutine(result: Ref.IntRef, activity: KnittingActivity, workInstance: Work?, flags: ByteArray, colors: BooleanArray): Unit? {
    // Any nonzero status from bitmap processing aborts loading: log, show a toast and close the
    // activity.
    if (result.element != 0) {
        activity.firebaseAnalytics.logEvent("init_work_error", null)
        Toast.makeText(activity, "Init work error!", Toast.LENGTH_SHORT).show()
        activity.finish()
        return Unit
    }

    activity.binding.knittingView.applyWork(workInstance, flags, colors)
    activity.binding.knittingView.invalidate()

    AppSync.syncDays()

    // With no stored work there is nothing to resume or share, so the pause and share steps are
    // skipped.
    if (workInstance == null) return null

    if (activity.getViewModel().isPaused) {
        if (workInstance.knittingPath == null) {
            activity.refreshState(checkAllComplete = false, checkBlockReset = false)
        }
        activity.invalidateOptionsMenu()
    }

    if (activity.getViewModel().isSyncing) {
        val shareDialog = ShareDialogFragment(
            activity.getViewModel().isPaused,
            workInstance.shared,
            workInstance.sharedVideo,
            CallbackLambda(6, activity, workInstance),
        )
        // A failed show is ignored, but the syncing flag is still cleared, so the dialog is not
        // retried.
        try {
            shareDialog.show(activity.supportFragmentManager, "ShareWorkDialog")
        } catch (_: Exception) {
        }
        activity.getViewModel().isSyncing = false
    }
    return Unit
}
