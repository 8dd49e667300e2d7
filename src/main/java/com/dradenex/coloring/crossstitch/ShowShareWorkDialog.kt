package com.dradenex.coloring.crossstitch

import com.dradenex.coloring.crossstitch.model.Work
import app.dialog.ShareDialogFragment
import app.gallery.CallbackLambda
import kotlin.jvm.internal.Ref

/**
 * A null work shows as neither shared nor video-shared. The callback (share or video) reads
 * workRef when invoked, so it sees any later assignment.
 */
internal fun showShareWorkDialog(activity: KnittingActivity, workRef: Ref.ObjectRef<Work?>) {
    ShareDialogFragment(
        activity.viewModel.isPaused,
        if (workRef.element != null) (workRef.element as Work).shared else false,
        if (workRef.element != null) (workRef.element as Work).sharedVideo else false,
        { CallbackLambda(7, activity, workRef)(it) }
    ).show(activity.supportFragmentManager, "ShareWorkDialog")
}
