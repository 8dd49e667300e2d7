/*
 * Finds the HomeActivity behind the clicked view. Kind 3 starts sign-in, and every other kind
 * signs out.
 */
package header

import android.view.View
import app.compat.CompatUtils
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.google.firebase.auth.FirebaseAuth

/**
 * Clicks in the home drawer's header: kind 3 signs in, kind 4 signs out.
 */
class HeaderClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The cast throws if the view's context doesn't lead to a HomeActivity.
        val activity = CompatUtils.findActivity(view.context) as HomeActivity
        if (kind == 3) {
            activity.signIn()
        } else {
            // Signing out also clears the app tag and the invite status, so neither is kept for
            // the old user.
            FirebaseAuth.getInstance().signOut()
            KnittingApp.appTag = null
            activity.viewModel.inviteStatus.value = null
        }
    }
}
