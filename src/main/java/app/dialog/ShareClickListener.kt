package app.dialog

import android.view.View

/** The share dialog's two cards: choice 0 shares the picture, 1 the video; then the dialog closes. */
class ShareClickListener(val fragment: ShareDialogFragment, val choice: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.shareAction(choice)
        fragment.dismiss()
    }
}
