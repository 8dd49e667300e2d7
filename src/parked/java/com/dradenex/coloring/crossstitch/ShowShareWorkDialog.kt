package com.dradenex.coloring.crossstitch

import com.dradenex.coloring.crossstitch.model.Work
import app.dialog.ShareDialogFragment
import kotlin.jvm.internal.Ref

/**
 * A null work shows as neither shared nor video-shared. The callback reads workRef when invoked,
 * so it sees any later assignment.
 */
internal fun showShareWorkDialog(activity: KnittingActivity, workRef: Ref.ObjectRef<Work?>) {
    ShareDialogFragment(
        activity.viewModel.isPaused,
        if (workRef.element != null) (workRef.element as Work).shared else false,
        if (workRef.element != null) (workRef.element as Work).sharedVideo else false,
        { tag: String, isVideo: Boolean, isResult: Boolean ->
            activity.onShareWorkOption(tag, isVideo, isResult, workRef.element)
        }
    ).show(activity.supportFragmentManager, "ShareWorkDialog")
}
