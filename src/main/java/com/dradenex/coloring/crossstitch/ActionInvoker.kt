package com.dradenex.coloring.crossstitch

/**
 * Dialog callback form of a fixed action code. Code 0 and unknown codes both go on to what follows
 * a finished work (isSaved), and only once it is finished (isPaused).
 */
class ActionInvoker(val activity: KnittingActivity, val action: Int) : () -> Unit {
    override fun invoke() {
        when(action) {
            0 -> {
                if(activity.viewModel.isPaused) activity.viewModel.isSaved.value = true
            }
            1 -> {
                activity.viewModel.markLockedCell()
            }
            2 -> { activity.binding.knittingView.restoreImageProgress()
            }
            3 -> {
                activity.viewModel.markPaintedCell()
            } else -> {
                if(activity.viewModel.isPaused) activity.viewModel.isSaved.value = true
            } }
    }

}
