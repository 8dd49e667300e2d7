/*
 * Handles three settings-screen clicks, with kind choosing the action: 0 starts FirebaseUI Google
 * sign-in, 1 opens the bean purchase dialog, and any other value opens the transaction history
 * dialog. The sign-in outcome is not handled here; it arrives later through the fragment's
 * signInLauncher. Both dialogs are shown on the hosting activity's support FragmentManager, so the
 * fragment must be attached when the click happens.
 */
package app.settingsui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import ui.purchase.BeanPurchaseDialog
import ui.purchase.TransactionHistoryDialogFragment
import model.InvitationInfo

class SettingsClickListener(
    @JvmField val fragment: SettingsFragment,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Kind 0 acts only when nobody is signed in; if a user is already signed in, the
                // click does nothing.
                if (FirebaseAuth.getInstance().currentUser == null) {
                    // Google is the only sign-in provider offered.
                    val providers: List<AuthUI.IdpConfig> = arrayListOf(
                        AuthUI.IdpConfig.GoogleBuilder().build(),
                    )
                    val user = FirebaseAuth.getInstance().currentUser
                    if (user == null) {
                        // Smart Lock is off, and the method-selection screen is shown even though
                        // there is only one provider.
                        val signInIntent: Intent =
                            AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setIsSmartLockEnabled(false)
                                .setAvailableProviders(providers)
                                .setTheme(R.style.LoginTheme)
                                .setLogo(R.drawable.logo_k1)
                                .setTosAndPrivacyPolicyUrls(
                                    "https://legal.example/terms-conditions.html",
                                    "https://legal.example/privacy-policy.html",
                                )
                                .setAlwaysShowSignInMethodScreen(true)
                                .build()
                        // The launcher must already be registered by the fragment; the result
                        // comes back asynchronously through it.
                        fragment.signInLauncher.launch(signInIntent)
                    } else {
                        KnittingApp.appTag = user.uid
                        fragment.mainViewModel.inviteStatus.value = InvitationInfo(user)
                        Toast.makeText(fragment.requireContext(), R.string.login_success, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            1 ->{
                val dialog = BeanPurchaseDialog()
                val args = Bundle()
                // This entry point always passes the NotEnoughBeans flag as false.
                args.putBoolean("NotEnoughBeans", false)
                dialog.arguments = args
                // requireActivity throws if the fragment is detached when the click arrives.
                dialog.show(fragment.requireActivity().getSupportFragmentManager(), "PurchaseBeansDialog")
            }
            else ->{
                val dialog = TransactionHistoryDialogFragment()
                dialog.show(fragment.requireActivity().getSupportFragmentManager(), "PurchaseBeansDialog")
            }
        }
    }
}
