/*
 * Swaps the loading dialog for the level picker when a new picture needs a pattern. The picker is
 * sized to the bitmap, and its listener carries the bitmap, the refs and the work on to the build.
 */
package com.dradenex.coloring.crossstitch

import android.app.ProgressDialog
import android.graphics.Bitmap
import app.callback.LevelSelectedListener
import app.dialog.GameModeDialogFragment
import com.dradenex.coloring.crossstitch.model.Work
import kotlin.jvm.internal.Ref

suspend fun showGameLevelDialogCoroutine(
    localProgressDialog: Ref.ObjectRef<out ProgressDialog?>,
    activity: KnittingActivity,
    working: Bitmap,
    colors: Ref.ObjectRef<*>,
    flags: Ref.ObjectRef<*>,
    workInstance: Work?,
) {
    localProgressDialog.element?.dismiss()
    val levelDialogFragment = GameModeDialogFragment(
        activity.viewModel,
        working.width,
        working.height,
        LevelSelectedListener(activity, working, colors, flags, workInstance, 1),
    )
    try {
        levelDialogFragment.show(activity.supportFragmentManager, "GameLevelDialog")
    } catch (_: Exception) {
        activity.finish()
    }
}
