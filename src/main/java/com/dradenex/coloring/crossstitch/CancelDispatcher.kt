/*
 * Cancel listener whose kind picks the action: 0 sets isSaved to true on a KnittingActivity's view
 * model, and any other value cancels a Dialog.
 */
package com.dradenex.coloring.crossstitch

import android.content.DialogInterface

internal class CancelDispatcher(
    val target: Any,
    val kind: Int
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        // The target must match kind, a KnittingActivity for 0 and a Dialog otherwise, or the cast
        // throws ClassCastException.
        if (kind == 0) {
            with(target as KnittingActivity) {
                viewModel.isSaved.setValue(true)
            }
        } else{
            (target as android.app.Dialog).cancel()
        }
    }
}
