/*
 * Serves two registrations on one HomeActivity. On a successful login it stores the user's uid in
 * KnittingApp.appTag, publishes and registers an InvitationInfo through the activity's view model,
 * and logs an analytics event. On a consent update it starts ad setup at once when ads may be
 * requested, and otherwise goes through the consent form.
 */
package com.dradenex.coloring.crossstitch

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.auth.FirebaseAuth
import model.InvitationInfo

// Handles the Firebase UI login result and continues the consent flow once the
// consent information has been updated.
class LoginResultHandler(private val activity: HomeActivity) :
    ActivityResultCallback<FirebaseAuthUIAuthenticationResult>,
    ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onActivityResult(result: FirebaseAuthUIAuthenticationResult) {
        Log.d(
            "main",
            "login response----------------" + result.idpResponse + "  " + result.resultCode + " "
        )
        val resultCode: Int? = result.resultCode
        // A cancelled or failed login only produces the log line above.
        if (resultCode == Activity.RESULT_OK) {
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            // Even on RESULT_OK, a null current user skips the user setup, but the login event is
            // still logged.
            if (firebaseUser != null) {
                KnittingApp.appTag = firebaseUser.uid
                // inviteStatus is set before registerInvitee runs, and each receives its own
                // InvitationInfo built from the same user.
                activity.viewModel.inviteStatus.value = InvitationInfo(firebaseUser)
                activity.viewModel.registerInvitee(InvitationInfo(firebaseUser))
                Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show()
                Log.d("Knitting", "----------------" + firebaseUser.uid + "  " + firebaseUser.displayName + "  " + firebaseUser.photoUrl)
            }
            activity.firebaseAnalytics.logEvent("login", null)
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        val callback = KnittingAppInitializer()
        // When ads can already be requested, the initializer runs directly. Otherwise the same
        // KnittingAppInitializer is handed to the form call as its dismissal listener.
        if (UserMessagingPlatform.getConsentInformation(activity).canRequestAds()) {
            callback.initialize()
        } else {
            // Load and show the consent form if it is required.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, callback)
        }
    }
}
