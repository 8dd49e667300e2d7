/*
 * Serves the settings fragment in two roles: it maps drawer menu items to navigation destinations,
 * and it receives FirebaseUI sign-in results. When a sign-in returns RESULT_OK and a current user
 * exists, it stores the uid in KnittingApp.appTag, publishes the user to the view model's
 * inviteStatus, registers the user as an invitee and shows a success toast. An analytics login
 * event follows on every successful result.
 */
package app.settingsui

import android.app.Activity
import android.util.Log
import android.view.MenuItem
import androidx.activity.result.ActivityResultCallback
import androidx.navigation.fragment.findNavController
import android.widget.Toast
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import model.InvitationInfo

class SettingsMenuListener(@JvmField val fragment: SettingsFragment) :
    ActivityResultCallback<FirebaseAuthUIAuthenticationResult>, NavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each handled item navigates to the destination with the same id; any other id does
        // nothing.
        when (item.itemId) {
            R.id.menu_entertainment -> {
                fragment.findNavController()
                    .navigate(R.id.menu_entertainment, null, null)
            }
            R.id.menu_explore -> {
                fragment.findNavController()
                    .navigate(R.id.menu_explore, null, null)
            }
            R.id.menu_kids -> {
                fragment.findNavController()
                    .navigate(R.id.menu_kids, null, null)
            }
            R.id.menu_music -> {
                fragment.findNavController()
                    .navigate(R.id.menu_music, null, null)
            }
            R.id.menu_games -> {
                fragment.findNavController()
                    .navigate(R.id.menu_games, null, null)
            }
        }

        // Returning false leaves the tapped item unhighlighted in the NavigationView, even after a
        // navigation.
        return false
    }

    override fun onActivityResult(result: FirebaseAuthUIAuthenticationResult) {
        val resultCode = result.resultCode
        // The IdP response carries sign-in tokens, so only the result code is logged.
        Log.d("main", "login response----------------" + resultCode + " ")
        // A cancelled or failed sign-in falls through with no state change and no analytics event.
        if (result.resultCode == Activity.RESULT_OK) {
            val user =
                FirebaseAuth.getInstance().currentUser
            // The user is read from FirebaseAuth rather than from the result. If it is null, the
            // state updates are skipped but the login event is still logged.
            if (user != null) {
                KnittingApp.appTag = user.uid

                // The same user goes both to inviteStatus and to registerInvitee, each as its own
                // InvitationInfo.
                fragment.mainViewModel.inviteStatus.value = InvitationInfo(user)
                fragment.mainViewModel.registerInvitee(
                    InvitationInfo(user)
                )
                Toast.makeText(fragment.requireContext(), R.string.login_success, Toast.LENGTH_SHORT)
                    .show()
                val uid = user.uid
                val name = user.displayName
                val photo = user.photoUrl
                Log.d("Knitting", "----------------$uid  $name  $photo")
            }
            // Logged with no parameters on every RESULT_OK.
            fragment.analytics.logEvent("login", null)
        }
    }
}
