package com.dradenex.coloring.crossstitch

/**
 * Dialog callback form of a fixed action code. Code 0 and unknown codes both reopen the colouring
 * palette, and only while isOpened.
 */
class ActionInvoker(val activity: KnittingActivity, val action: Int) : () -> Unit {
    override fun invoke() {
        when(action) {
            0 -> {
                if(activity.viewModel.isOpened) activity.viewModel.coloringPaletteBinder.value = true
            }
            1 -> {
                activity.viewModel.protectThread()
            }
            2 -> { activity.binding.puzzleCanvas.restoreImageProgress()
            }
            3 -> {
                activity.viewModel.paintThread()
            } else -> {
                if(activity.viewModel.isOpened) activity.viewModel.coloringPaletteBinder.value = true
            } }
    }

}
