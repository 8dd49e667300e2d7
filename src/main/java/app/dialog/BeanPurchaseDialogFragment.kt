/*
 * Presents a dialog that lets the user complete an action in one of three ways: paying beanCost
 * beans, watching a rewarded ad, or taking another route. It also links to bean purchase and
 * subscription screens. onCreateDialog builds the binding, writes beanCost into the texts,
 * observes three LiveData fields of the view model and routes all five buttons to onClick, which
 * acts on the clicked id and then dismisses. onDestroyView undoes the observers and the binding.
 * The Hilt members create one context wrapper and one component lazily on attach and serve them
 * through getContext and onGetLayoutInflater.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import app.home.FunctionObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import binding.BeanDialogBinding
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.facebook.appevents.CountFormatter
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import android.content.ContextWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import task.KnittingViewModelTask
import ui.purchase.BeanPurchaseDialog

/**
 * With a null viewModel every view-model step is skipped and the dialog dismisses itself during
 * creation.
 */
class BeanPurchaseDialogFragment(val viewModel: KnittingViewModel? = null) : DialogFragment(), View.OnClickListener, GeneratedComponentManager<Any> {

    /**
     * Set in onCreateDialog and cleared in onDestroyView; every binding!! read assumes the view is
     * still alive.
     */
    var binding: BeanDialogBinding? = null
    /**
     * Price both shown and charged; with 25, a gameState value of 24 opens the purchase dialog
     * while a value of 25 is spent.
     */
    var beanCost = 25
    /**
     * A no-op unless the caller replaces it; it runs before the task launch, after spending beans,
     * and when an ad reward is earned.
     */
    var onSuccess: () -> Unit = {}
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentManager()
        if (!injected) {
            injected = true
            (generatedComponent() as BeanDialogEntryPoint)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = BeanDialogBinding.inflate(LayoutInflater.from(context))
        
        // These observers use the fragment, not its view lifecycle, as owner, so they stay
        // registered until onDestroyView removes them.
        viewModel?.gameState?.observe(this, FunctionObserver(13, SignStateConsumer(this, 0)))

        binding!!.costButton.text = CountFormatter.format(beanCost)
        viewModel?.clears?.observe(this, FunctionObserver(13, SignStateConsumer(this, 1)))

        // Both strings are format patterns filled with beanCost.
        binding!!.messageText.text = requireContext().getString(R.string.unpick_message).format(beanCost)
        binding!!.noteText.text = requireContext().getString(R.string.unpick_note).format(beanCost)
        (binding!!.iconImage as AppCompatImageView).setImageResource(R.drawable.ic_unpick)
        viewModel?.appState?.observe(this, FunctionObserver(13, SignStateConsumer(this, 2)))

        binding!!.linkButton.setOnClickListener(this)
        binding!!.extraButton.setOnClickListener(this)
        binding!!.costButton.setOnClickListener(this)
        binding!!.actionButton.setOnClickListener(this)
        binding!!.closeButton.setOnClickListener(this)

        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setView(binding!!.root)
        val dialog = builder.create()
        // Reassigning attributes is what applies the change; the assignment replaces all existing
        // flags with FLAG_DIM_BEHIND, and 0.9 dims the background heavily.
        dialog.window!!.attributes.apply {
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.9f
            dialog.window!!.attributes = this
        }
        // Without a view model, dismiss() runs before the dialog is even returned.
        if (viewModel == null) dismiss()
        return dialog
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The task runs on viewModelScope with Dispatchers.IO, so it keeps running after this
            // dialog is dismissed.
            2131296663 -> {
                onSuccess.invoke()
                if (viewModel != null) {
                    viewModel.viewModelScope.launch(Dispatchers.IO, block = KnittingViewModelTask(viewModel))
                }
            }
            2131297014 -> {
                // A missing view model or a null value counts as 0 beans.
                if ((viewModel?.gameState?.value ?: 0) < beanCost) {
                    val dialog = BeanPurchaseDialog()
                    val args = Bundle()
                    args.putBoolean("NotEnoughBeans", true)
                    dialog.arguments = args
                    dialog.show(requireActivity().supportFragmentManager, "PurchaseBeansDialog")
                } else {
                    if (viewModel != null) {
                        viewModel.spendBeans(beanCost, 16)
                    }
                    onSuccess.invoke()
                }
            }
            2131296368 -> {
                BeanPurchaseDialog().show(requireActivity().supportFragmentManager, "PurchaseBeansDialog")
            }
            2131297320 -> {
                // With no ad ready this branch does nothing, and only the trailing dismiss() runs.
                if (KnittingApp.instance.isRewardedAdReady) {
                    // onSuccess runs only if the ad reports an earned reward.
                    KnittingApp.instance.showRewardedAd(requireActivity(), null, OnUserEarnedRewardListener { onSuccess.invoke() })
                    dismiss()
                }
            }
            2131297197 -> {
                val intent = Intent(activity, SubscribeActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }
        // Runs after every click, including unmatched ids, so the ad branch reaches dismiss()
        // twice.
        dismiss()
    }

    /**
     * Removes every observer owned by this fragment on the three sources, then drops the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel?.gameState?.removeObservers(this)
        viewModel?.clears?.removeObservers(this)
        viewModel?.appState?.removeObservers(this)
        binding = null
    }

    /**
     * Views inflated through this inflater get a context wrapped for the fragment's Hilt
     * component.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    val componentManagerLock = Any()
    var componentManager: ContextWrapper? = null
    @Volatile
    var generatedComponentManager: FragmentComponentManager? = null
    /**
     * Limits the entry-point cast to whichever onAttach overload runs first.
     */
    var injected = false
    var disableGetContextFix = false
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * When detached it returns null unless the fix is disabled, in which case the wrapper is still
     * returned; otherwise it creates the wrapper on demand.
     */
    override fun getContext(): Context? {
        return if (super.getContext() == null && !disableGetContextFix) null else {
            initComponentManager()
            componentManager
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws IllegalStateException if an existing wrapper belongs to a different activity than
        // the one now attaching.
        Preconditions.checkState(componentManager == null || FragmentComponentManager.findActivity(componentManager!!) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initComponentManager()
        if (!injected) {
            injected = true
            (generatedComponent() as BeanDialogEntryPoint)
        }
    }

    /**
     * Double-checked locking on the volatile field creates exactly one FragmentComponentManager
     * even under concurrent calls.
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
     * Only the first call, made while componentManager is null, takes effect; it reads both the
     * wrapper and the fix flag from the base context.
     */
    fun initComponentManager() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }
}
