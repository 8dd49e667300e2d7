package binders

import android.view.View
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.R

/**
 * Observes the signed-in user in the home drawer's header (kind 1): the sign-in view shows only
 * while nobody is signed in, the sign-out view only while somebody is.
 */
class ItemDiffCallback(val loginView: View?, val header: View?, val activity: HomeActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(user: Any?) {
        loginView?.visibility = if (user == null) View.VISIBLE else View.GONE
        header?.findViewById<View>(R.id.clear)?.visibility = if (user == null) View.GONE else View.VISIBLE
    }
}
