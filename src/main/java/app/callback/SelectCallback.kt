package app.callback

/**
 * Run by the board once a hint is stitched on it (KnittingView.selectColor). The hint snackbar's
 * kind 12 needs nothing more here: its caller refreshes the view model next. The kind only tells
 * the call sites apart.
 */
class SelectCallback(val kind: Int) : () -> Unit {
    override fun invoke() {
    }
}
