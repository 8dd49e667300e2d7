/*
 * Shows a countdown dialog tied to an optional rewarded interstitial ad. onCreateDialog inflates
 * finish_reward_dialog, checks three required child views and stores them in a StateHolder. It
 * then sets the starting countdown text and a bean label, installs close and show listeners, and
 * shows the dialog before returning it. RewardAdCountdownCoroutine reads binding, mAd and
 * rewardListener from this fragment to count down and then show the ad or grant the reward. The
 * remaining members attach the fragment to Hilt through a lazily built context wrapper and
 * component.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.gallery.DialogShowListener
import app.gallery.MultiActionClickListener
import binding.StateHolder
import com.dradenex.coloring.crossstitch.CancelDispatcher
import com.dradenex.coloring.crossstitch.RewardCallback
import com.dradenex.coloring.crossstitch.R
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import android.content.ContextWrapper
import androidx.viewbinding.ViewBindings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

/**
 * A null mAd makes the countdown grant the reward directly instead of showing an ad.
 */
class RewardAdDialogFragment(val mAd: RewardedInterstitialAd? = null) : DialogFragment(), GeneratedComponentManager<Any> {

    internal var purchaseHelper: CancelDispatcher? = null
    /**
     * Set by the caller; it receives the reward after the countdown.
     */
    var rewardListener: RewardCallback? = null
    /**
     * Filled by hand in onCreateDialog rather than by an inflate method; null after onDestroyView.
     */
    var binding: StateHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentManager()
        if (!injected) {
            injected = true
            (generatedComponent() as RewardAdEntryPoint)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // There is no parent and attachToRoot is false, so the dialog window hosts the returned
        // root.
        val inflate = LayoutInflater.from(context).inflate(R.layout.finish_reward_dialog, null, false)
        val dialogTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.beans_link)
        // Each required view is checked the same way, so a layout lacking any of them fails here
        // with that view's resource name.
        if (dialogTitle == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.beans_link))
        }
        val viewClose2 = ViewBindings.findChildViewById<TextView>(inflate, R.id.close_text)
        if (viewClose2 == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.close_text))
        }
        val adCountdownText = ViewBindings.findChildViewById<TextView>(inflate, R.id.primary_text)
        if (adCountdownText == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.primary_text))
        }
        // The root must be a LinearLayout or this cast throws.
        val layout = inflate as LinearLayout
        val holder = StateHolder()
        holder.layout = layout
        holder.label = dialogTitle
        holder.countdownText = adCountdownText
        binding = holder
        viewClose2.setOnClickListener(MultiActionClickListener(this, 17))
        val countdownText = binding!!.countdownText as TextView
        val resourceFormat = getString(R.string.countdown_format)
        // The text shows 5 until the countdown writes its own values.
        countdownText.text = resourceFormat.format(5)
        (binding!!.label as TextView).text = com.facebook.appevents.CountFormatter.format(200) + getString(R.string.beans_suffix)
        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setView(this.binding!!.layout as LinearLayout)
        val dialog = builder.create()
        // Same dimming as the bean dialog: the flags are replaced by FLAG_DIM_BEHIND at 0.9.
        dialog.window!!.attributes.apply {
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.9f
            dialog.window!!.attributes = this
        }
        dialog.setOnShowListener(DialogShowListener(this, 2))
        // The show listener is installed before this call, so this show triggers it.
        dialog.show()
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any later binding!! read, such as in the countdown, throws NullPointerException.
        binding = null
    }

    /**
     * Wraps the inflater's context so inflated views can reach this fragment's Hilt component.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    val componentManagerLock = Any()
    var componentManager: ContextWrapper? = null
    @Volatile
    var generatedComponentManager: FragmentComponentManager? = null
    var injected = false
    var disableGetContextFix = false
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Returns null while detached unless the fix is disabled; otherwise it returns the wrapper,
     * creating it if needed.
     */
    override fun getContext(): Context? {
        return if (super.getContext() == null && !disableGetContextFix) null else {
            initComponentManager()
            componentManager
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws IllegalStateException when the fragment is attached to a different activity than
        // the existing wrapper's.
        Preconditions.checkState(componentManager == null || FragmentComponentManager.findActivity(componentManager!!) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initComponentManager()
        if (!injected) {
            injected = true
            (generatedComponent() as RewardAdEntryPoint)
        }
    }

    /**
     * Double-checked locking creates one FragmentComponentManager and reuses it.
     */
    override fun generatedComponent(): Any {
        if (generatedComponentManager == null) {
            synchronized(componentManagerLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = FragmentComponentManager(this)
                }
            }
        }
        return generatedComponentManager!!.generatedComponent()
    }

    /**
     * Takes effect only while componentManager is null; later calls keep the first wrapper and
     * flag.
     */
    fun initComponentManager() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }
}
