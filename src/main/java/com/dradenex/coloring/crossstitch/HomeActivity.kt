/*
 * Hosts the home screen. It wires the toolbar, the tab layout and the bottom and side navigation
 * to one NavController, binds the drawer header to the user and game state, and handles Google
 * sign-in through FirebaseUI. onCreate also starts the User Messaging Platform consent request and
 * initialises ads only when consent already allows requests. onResume saves the VIP flag in the
 * background and shows at most one pending prompt, trying the rate dialog before a login dialog
 * for signed-out users.
 */
package com.dradenex.coloring.crossstitch

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import binders.ItemDiffCallback
import app.gallery.CallbackLambda
import com.dradenex.coloring.crossstitch.ui.dialog.RateDialog
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.auth.FirebaseAuth
import consent.ConsentFailureListener
import app.settingsui.CountTextBinder
import header.HeaderClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import gallery.DialogClickListener
import model.InvitationInfo
import app.home.FunctionObserver
import ui.purchase.ButtonStyleListener

class HomeActivity : HiltHomeActivity() {

    /**
     * These three are assigned in onCreate. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
    lateinit var consentInformation: ConsentInformation
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * It is registered in init because the Activity Result API requires registration before the
     * activity reaches STARTED. LoginResultHandler receives the sign-in result.
     */
    val signInLauncher: ActivityResultLauncher<Intent>
    /**
     * These flags belong to this instance, so each prompt shows at most once until the activity is
     * recreated; rateDialogShown starts from the stored rate_on_store (RateOnStoreLoader).
     */
    @JvmField
    var rateDialogShown = false
    var loginPromptShown = false

    init {
        injected = false
        // inject() runs once the context is available, before onCreate.
        addOnContextAvailableListener { inject() }
        signInLauncher = registerForActivityResult(FirebaseAuthUIActivityResultContract(), LoginResultHandler(this))
    }

    /**
     * The view model is created lazily on first access and is scoped to this activity, so it
     * survives configuration changes.
     */
    val viewModel: MainViewModel by viewModels()

    fun inject() {}

    /** Home shows no native ad, so there is nothing to reset. */
    override fun onAdsReset() {}

    override fun finish() {
        super.finish()
        // Called after super.finish(), it applies the custom animations to this closing
        // transition.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
    }

    /**
     * A user who is already signed in sees no sign-in UI: their uid becomes appTag, inviteStatus
     * is updated and a toast confirms it. Otherwise FirebaseUI opens with Google as the only
     * provider and the method screen always shown.
     */
    fun signIn() {
        val providers = arrayListOf(AuthUI.IdpConfig.GoogleBuilder().build())
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser == null) {
            val intent = AuthUI.getInstance().createSignInIntentBuilder().setIsSmartLockEnabled(false)
                .setAvailableProviders(providers)
                .setTheme(R.style.Theme_ColoringGame_NoActionBar)
                .setLogo(R.drawable.ic_knitting)
                .setTosAndPrivacyPolicyUrls("https://legal.example/terms-conditions.html", "https://legal.example/privacy-policy.html")
                .setAlwaysShowSignInMethodScreen(true).build()
            signInLauncher.launch(intent)
        } else { KnittingApp.appTag = currentUser.uid
            viewModel.inviteStatus.value = InvitationInfo(currentUser)
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
        onCreateWithAds(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        setContentView(R.layout.activity_home)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // findNavController needs the inflated layout, so it must come after setContentView.
        navController = findNavController(R.id.hostFragment)
        navController.addOnDestinationChangedListener(NavigationVisibilityListener(tabLayout, this))
        // Destinations in the set are top-level and show no Up arrow. Landscape treats seven
        // destinations as top-level, portrait only four.
        val appBarConfiguration = AppBarConfiguration(if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) setOf(
            R.id.homeFragment, R.id.storeFragment, R.id.hardLevels, R.id.normalLevels, R.id.categories, R.id.families, R.id.settingsFragment) else setOf(R.id.homeFragment, R.id.storeFragment, R.id.hardLevels, R.id.settingsFragment))
        setupActionBarWithNavController(navController, appBarConfiguration)

        // Either view may be missing from the inflated layout. The safe call then skips its setup.
        findViewById<BottomNavigationView>(R.id.bottom_nav)?.setupWithNavController(navController)
        findViewById<NavigationView>(R.id.nav_view)?.setupWithNavController(navController)

        // This is set after the action bar setup, so this listener handles the toolbar's
        // navigation button.
        toolbar.setNavigationOnClickListener(HomeClickListener(this, 2))
        // The header is null when nav_view is missing, and then each header view below is null and
        // its binding is skipped.
        val headerLayout: View? = findViewById<NavigationView>(R.id.nav_view)?.getHeaderView(0)
        val textFailed1: TextView? = headerLayout?.findViewById(R.id.text_failed)
        viewModel.gameState.observe(this, FunctionObserver(9, CountTextBinder(textFailed1, 1)))
        // A user already signed in at start gets the same setup as in signIn, plus loadUser, but
        // without the toast.
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) { KnittingApp.appTag = currentUser.uid
            viewModel.inviteStatus.value = InvitationInfo(currentUser)
            viewModel.loadUser(currentUser.uid) }
        // This observer is added after inviteStatus was set above, yet LiveData still delivers the
        // current value once the activity is started.
        viewModel.inviteStatus.observe(this, FunctionObserver(9, CallbackLambda(5, headerLayout, this)))
        val loginView: View? = headerLayout?.findViewById(R.id.login)
        loginView?.setOnClickListener(HeaderClickListener(3))
        if (headerLayout != null) {
            headerLayout.findViewById<View>(R.id.clear)?.setOnClickListener(HeaderClickListener(4))
        }
        viewModel.inviteStatus.observe(this, FunctionObserver(9, ItemDiffCallback(loginView, headerLayout, this, 1)))
        val settingsView: View? = headerLayout?.findViewById(R.id.settings)
        settingsView?.setOnClickListener(HomeClickListener(this, 3))
        textFailed1?.setOnClickListener(HomeClickListener(this, 0))
        val closeView: View? = headerLayout?.findViewById(R.id.btn_close)
        closeView?.setOnClickListener(HomeClickListener(this, 1))
        // RateOnStoreLoader reads the stored rate state off the main thread.
        lifecycleScope.launch(Dispatchers.IO, block = RateOnStoreLoader(this, null) as suspend CoroutineScope.() -> Unit)
        // This only covers the starting destination.
        if (navController.currentDestination?.id == R.id.hardLevels) tabLayout.visibility = View.VISIBLE

        val params = ConsentRequestParameters.Builder().build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // LoginResultHandler also serves as the success listener of the consent update, which
        // finishes asynchronously.
        consentInformation.requestConsentInfoUpdate(this, params, LoginResultHandler(this), ConsentFailureListener(8))
        // canRequestAds reflects consent stored earlier, so ads can start on this launch before
        // the update above returns.
        if (consentInformation.canRequestAds()) KnittingApp.instance.initAds()
    }

    override fun onResume() {
        super.onResume()
        Log.d("Knitting", "MainActivity------onResume")
        // Keeps the VIP flag a subscription may have just set (SubscribeObserver) for the next start.
        lifecycleScope.launch(Dispatchers.IO, block = VipStatusSaver(this, null) as suspend CoroutineScope.() -> Unit)
        // pendingPrompt is read once, and each branch that shows a dialog clears it. If the rate
        // dialog was already shown and the user is signed in, the flag stays set.
        val pendingPrompt = KnittingApp.pendingPrompt
        if (pendingPrompt && !rateDialogShown) {
            KnittingApp.pendingPrompt = false
            RateDialog().show(supportFragmentManager, "RateDialog")
            rateDialogShown = true
            // The return keeps the rate and login dialogs from both appearing on one resume.
            return
        }
        if (pendingPrompt && !loginPromptShown && FirebaseAuth.getInstance().currentUser == null) { KnittingApp.pendingPrompt = false
            loginPromptShown = true
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle(R.string.login)
            builder.setMessage(R.string.network_failed)
            builder.setNegativeButton(R.string.cancel, null)
            // Cancel has no listener and only dismisses. Login goes to DialogClickListener with
            // code 4.
            builder.setPositiveButton(R.string.login, DialogClickListener(this, 4))
            val dialog: Dialog = builder.create()
            // The dialog buttons exist only once it is shown, so ButtonStyleListener styles them
            // in onShow.
            dialog.setOnShowListener(ButtonStyleListener(1, dialog, this))
            dialog.show() }
    }

    companion object {
        /** Read by KnittingAppInitializer to have this class loaded before ads start. */
        @JvmField
        val STATE = 0
    }
}
