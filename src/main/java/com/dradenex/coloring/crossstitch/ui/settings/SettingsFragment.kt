/*
 * Shows the settings screen as a NavigationView whose header carries the count, the account and
 * invite state, and several clickable cards. In landscape, onCreate pops this destination if it is
 * current, and otherwise registers a destination listener. onCreateView builds the binding, then
 * observes game state, invite status and purchase status from MainViewModel using the view
 * lifecycle. For a signed-in user, it seeds the invite status before observing it. It then
 * attaches click and menu listeners to the header and the menu.
 */
package com.dradenex.coloring.crossstitch.ui.settings

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.asLiveData
import app.home.FunctionObserver
import app.settingsui.CountTextBinder
import app.settingsui.DismissAction
import app.settingsui.SettingsClickListener
import app.settingsui.SettingsMenuListener
import app.settingsui.SettingsNavListener
import app.settingsui.SettingsStateBinder
import app.ui.binding.FragmentSettingsBinding
import com.dradenex.coloring.crossstitch.HiltFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.MainViewModel
import com.dradenex.coloring.crossstitch.R
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.google.android.material.navigation.NavigationView
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.auth.FirebaseAuth
import model.InvitationInfo

class SettingsFragment : HiltFragment() {

    /**
     * Set in onCreateView and read through !! afterwards, so it must not be read before then.
     */
    var binding: FragmentSettingsBinding? = null
    lateinit var analytics : FirebaseAnalytics
    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the fragment starts, as the Activity Result API requires.
     */
    val signInLauncher = registerForActivityResult(FirebaseAuthUIActivityResultContract(), SettingsMenuListener(this))
    /**
     * Scoped to this fragment, not the activity, so it is a separate instance from any
     * activity-held MainViewModel.
     */
    val mainViewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requires the fragment to sit in a navigation host; otherwise findNavController throws
        // IllegalStateException.
        val navController = findNavController()
        Log.d("Knitting", "====onCreate===============${navController.currentBackStackEntry}")
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val currentEntry = navController.currentBackStackEntry
            if (currentEntry != null && currentEntry.destination.id == R.id.menu_settings) {
                findNavController().popBackStack()
            } else {
                findNavController().addOnDestinationChangedListener(SettingsNavListener(this))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val navigationView = ViewBindings.findChildViewById<NavigationView>(view, R.id.settings_navigation)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.settings_navigation))
        binding = FragmentSettingsBinding(view as ConstraintLayout, navigationView)
        // Without a context, it returns early: analytics stays uninitialised and no observers or
        // listeners are attached.
        if (context == null) return binding!!.root

        analytics = Firebase.analytics

        // Uses the first header; every later header lookup is null-safe, so a missing header just
        // skips those views.
        val headerView: View? = binding!!.navigationView.getHeaderView(0)
        val countText = headerView?.findViewById<TextView>(R.id.beans_count)

        // The view lifecycle owner removes these observers when the view is destroyed, even though
        // the fragment may survive.
        mainViewModel.gameState.observe(viewLifecycleOwner, FunctionObserver(7, CountTextBinder(countText, 0)))

        // The invite value is set before the observe call below, so that observer receives it as
        // soon as it becomes active.
        FirebaseAuth.getInstance().currentUser?.let {
            KnittingApp.appTag = it.uid
            mainViewModel.inviteStatus.value = InvitationInfo(it)
            mainViewModel.observeInvites(it.uid)
        }
        mainViewModel.inviteStatus.observe(viewLifecycleOwner, FunctionObserver(7, SettingsStateBinder(headerView, this, 0)))

        // The two cards share the same action class, told apart by index.
        headerView?.findViewById<View>(R.id.vip_card)?.setOnClickListener(DismissAction(0))
        headerView?.findViewById<View>(R.id.card_account)?.setOnClickListener(DismissAction(1))
        mainViewModel.billRepository.purchaseStatusFlow.asLiveData()
            .observe(viewLifecycleOwner, FunctionObserver(7, SettingsStateBinder(headerView, this, 1)))
        // The three click listeners are told apart by index 0 to 2.
        headerView?.findViewById<View>(R.id.login_view)?.setOnClickListener(SettingsClickListener(this, 0))
        countText?.setOnClickListener(SettingsClickListener(this, 1))
        headerView?.findViewById<View>(R.id.history)?.setOnClickListener(SettingsClickListener(this, 2))
        // A new SettingsMenuListener instance, separate from the one used for the sign-in result.
        binding!!.navigationView.setNavigationItemSelectedListener(SettingsMenuListener(this))

        return binding!!.root
    }

}
