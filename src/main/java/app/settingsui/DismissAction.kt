package app.settingsui

import android.view.View

/**
 * Click listener with an empty body for every kind: the view takes the click and nothing else
 * happens (a snackbar action then just closes its snackbar). The kind only tells the call sites
 * apart.
 */
class DismissAction(
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
