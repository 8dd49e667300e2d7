/*
 * Shows a dialog that cannot be cancelled and offers two cards, then passes the chosen card to
 * tabSelector. Hilt wiring is built into the fragment: getContext, onGetLayoutInflater and both
 * onAttach overloads share componentContext, and get builds componentManager lazily.
 * onCreateDialog inflates bean_button_view, checks that each needed child view exists, fills
 * binding, and reads the never_use_auto_pan_canvas preference in the background; that preference
 * lets card one open once without VIP status. Card clicks call setPlayState on tabSelector and
 * dismiss. Without VIP status or the preference, card one needs a rewarded ad. onDestroyView
 * removes the appState observer and clears binding.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.coloring.supplier.Supplier
import app.coloring.tasks.DismissClickListener
import app.export.BoldButtonOnShowListener
import app.gallery.ObserverDelegate
import app.gallery.UiUpdateCallback
import app.wrapper.MultiWrapper
import dagger.hilt.android.flags.FragmentGetContextFix
import bindings.ViewModelDelegate
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import android.content.ContextWrapper as ComponentContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager as ComponentManager
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import dagger.hilt.internal.Preconditions
import prefs.PrefUtils
import androidx.viewbinding.ViewBindings as ViewUtils

/**
 * layoutRes picks the card that starts checked: 0 checks cardZero, 1 checks cardOne, and any other
 * value leaves both unchecked. If viewModel is null, the dialog is built and then dismissed at
 * once.
 */
class BeansDialogFragment(
    private val layoutRes: Int = 0,
    private val viewModel: KnittingViewModel? = null
) : DialogFragment(),
    Supplier {

    /**
     * Set in onCreateDialog and cleared in onDestroyView; the click handlers use it with !!, so
     * they depend on the view still being alive.
     */
    var binding: ViewModelDelegate? = null
    /**
     * Receives setPlayState(0) or setPlayState(1) when a card is chosen. While it is null, card
     * clicks change no selection, and a tap on card zero leaves the dialog open.
     */
    var tabSelector: MultiWrapper? = null

    /**
     * Holds the never_use_auto_pan_canvas value once the background read finishes. Until then it
     * is false, so an early tap on card one takes the locked path.
     */
    var autoPanEnabled = false

    override fun onDestroyView() {
        super.onDestroyView()

        // The observer was registered with the fragment as its owner, not the view lifecycle, so
        // it would outlive the view; it is removed here along with binding.
        viewModel?.appState?.removeObservers(this)
        binding = null
    }

    override fun getContext(): Context? {
        // Returns null only while there is no base context and contextInjected is false; otherwise
        // it builds the wrapper on first use and returns it instead of the base context.
        if (super.getContext() == null && !contextInjected) {
            return null
        }

        initComponentManager()
        return componentContext
    }

    private var componentContext: ComponentContextWrapper? = null

    private var contextInjected = false

    fun initComponentManager() {
        // The wrapper is built once and the first one is kept, which is why onAttach(Activity)
        // checks that it still belongs to the same activity.
        if (componentContext == null) {
            val p = super.getContext()
            componentContext = ComponentManager.createContextWrapper(p, this)
            // When the FragmentGetContextFix flag reports the fix disabled, contextInjected
            // becomes true and getContext keeps returning the wrapper even after the base context
            // is gone.
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onAttach(p: Context) {
        // For an activity host, super.onAttach(Context) also calls onAttach(Activity), so both
        // overloads run; the injected flag keeps the component cast below from happening twice.
        super.onAttach(p)
        initComponentManager()
        if (!injected) {
            // The flag is set before the cast, so a nested call finds it already true; the cast
            // throws ClassCastException if the component is not a FragmentGeneratedInjector.
            injected = true
            (get() as FragmentGeneratedInjector).javaClass
        }
    }

    override fun onGetLayoutInflater(p: Bundle?): LayoutInflater {
        val layoutInflater: LayoutInflater = super.onGetLayoutInflater(p)
        // Clones the inflater onto a wrapper context, so views inflated for this fragment resolve
        // against the component rather than the bare host context.
        return layoutInflater.cloneInContext(ComponentManager.createContextWrapper(layoutInflater, this))
    }

    override fun onAttach(p: Activity) {
        super.onAttach(p)
        // Throws IllegalStateException when the existing wrapper was made for a different
        // activity, as happens if the same fragment instance is attached to a new activity.
        Preconditions.checkState(
            componentContext == null ||
                    ComponentManager.findActivity(componentContext) === p,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentManager()
        if (!injected) {
            injected = true
            (get() as FragmentGeneratedInjector).javaClass
        }
    }

    private var componentManager: ComponentManager? = null

    private val componentLock = Any()

    override fun get(): Any? {
        // Double-checked creation under componentLock: the unlocked test skips locking once the
        // manager exists, and the locked test stops two threads from each creating one.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    private var injected = false

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            // ViewModels requested from this fragment go through the factory from
            // DefaultViewModelFactories, with the usual default factory passed in as its delegate.
            return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.defaultViewModelProviderFactory
            )
        }

    override fun onCreateDialog(p: Bundle?): Dialog {
        // context here is the wrapper returned by the overridden getContext. The layout is
        // inflated without a parent because the dialog, not a container, hosts it.
        val inflate = LayoutInflater.from(context as Context).inflate(
            R.layout.bean_button_view, null as ViewGroup?, false
        )
        // Id of the view being looked up, reported if it is missing
        var id = R.id.loading_text
        // Each lookup runs only if the previous one succeeded, so id ends on the first missing
        // view; for example, with owned_text absent the error names owned_text. Every listed view
        // must exist, even though only some of them go into binding.
        val findViewById = ViewUtils.findChildViewById(inflate, id) as TextView?
        if (findViewById != null) {
            id = R.id.required_text
            val findViewById2 = ViewUtils.findChildViewById(inflate, id) as TextView?
            if (findViewById2 != null) {
                id = R.id.owned_text
                val findViewById3 = ViewUtils.findChildViewById(inflate, id) as TextView?
                if (findViewById3 != null) {
                    id = R.id.card_one
                    val findViewById4 = ViewUtils.findChildViewById(inflate, id) as MaterialCardView?
                    if (findViewById4 != null) {
                        id = R.id.card_zero
                        val findViewById5 = ViewUtils.findChildViewById(inflate, id) as MaterialCardView?
                        if (findViewById5 != null) {
                            id = R.id.progress
                            val findViewById6 =
                                ViewUtils.findChildViewById(inflate, id) as CircularProgressIndicator?
                            if (findViewById6 != null) {
                                id = R.id.rl_progress
                                val findViewById7 =
                                    ViewUtils.findChildViewById(inflate, id) as RelativeLayout?
                                if (findViewById7 != null) {
                                    id = R.id.label_zero
                                    val findViewById8 =
                                        ViewUtils.findChildViewById(inflate, id) as TextView?
                                    if (findViewById8 != null) {
                                        id = R.id.label_one
                                        val findViewById9 =
                                            ViewUtils.findChildViewById(inflate, id) as TextView?
                                        if (findViewById9 != null) {
                                            // The layout root must be a LinearLayout, or this cast
                                            // throws ClassCastException.
                                            this.binding = ViewModelDelegate(
                                                inflate as LinearLayout,
                                                findViewById,
                                                findViewById4,
                                                findViewById5,
                                                findViewById6,
                                                7
                                            )
                                            val materialAlertDialogBuilder =
                                                MaterialAlertDialogBuilder(requireActivity())
                                            materialAlertDialogBuilder.setView(
                                                this.binding!!.root
                                            )
                                            materialAlertDialogBuilder.setCancelable(false)
                                            // DialogFragment applies its own isCancelable to the
                                            // dialog it shows, so the builder flag alone would not
                                            // stop back presses or outside taps from closing it.
                                            isCancelable = false
                                            materialAlertDialogBuilder.setPositiveButton(
                                                R.string.done_label,
                                                DismissClickListener(6)
                                            )
                                            val create: Dialog = materialAlertDialogBuilder.create()
                                            val window = create.getWindow()!!
                                            val attributes = window.getAttributes()
                                            // Assigning replaces every existing window flag.
                                            // FLAG_DIM_BEHIND makes the 0.9 dimAmount take effect.
                                            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                                            attributes.dimAmount = 0.9f
                                            create.getWindow()!!.setAttributes(attributes)
                                            // create() from MaterialAlertDialogBuilder returns an
                                            // AlertDialog, so the cast holds; the listener
                                            // receives the dialog through an ObjectRef.
                                            create.setOnShowListener(BoldButtonOnShowListener(Ref.ObjectRef<AlertDialog?>().also { it.element = create as AlertDialog }, 2))
                                            this.binding!!.cardZero.isChecked = layoutRes == 0
                                            this.binding!!.cardOne.isChecked = layoutRes == 1

                                            // The preference is read off the main thread, and a
                                            // missing key counts as true. While the value is true,
                                            // the progress indicator and loading text are hidden.
                                            lifecycleScope.launch(Dispatchers.IO) {
                                                autoPanEnabled = PrefUtils.getBoolean(
                                                    requireContext(),
                                                    "never_use_auto_pan_canvas",
                                                    true
                                                )
                                                if (autoPanEnabled) {
                                                    // Views may only be touched on the main thread.
                                                    withContext(Dispatchers.Main) {
                                                        binding!!.progress.visibility = View.GONE
                                                        binding!!.loadingText.visibility = View.GONE
                                                    }
                                                }

                                            }

                                            // Card zero acts only when it is not already checked
                                            // and tabSelector is set: it swaps the checks, sends 0
                                            // and closes the dialog.
                                            binding!!.cardZero.setOnClickListener {
                                                if (!binding!!.cardZero.isChecked) {
                                                    val tab = tabSelector
                                                    if (tab != null) {
                                                        binding!!.cardZero.isChecked = true
                                                        binding!!.cardOne.isChecked = false
                                                        tab.setPlayState(0)
                                                        dismiss()
                                                    }
                                                }
                                            }

                                            binding!!.cardOne.setOnClickListener {
                                                // Taps on a checked card one are ignored. Otherwise
                                                // it opens for VIP users or while autoPanEnabled is
                                                // true. The flag is used up here: false is written
                                                // to the preference in the background, so the next
                                                // dialog takes the locked path for users without VIP
                                                // status.
                                                if (!(binding!!.cardOne as MaterialCardView).isChecked) {
                                                    if (KnittingApp.isVip || autoPanEnabled) {
                                                        if (autoPanEnabled) {
                                                            autoPanEnabled = false

                                                            lifecycleScope.launch(Dispatchers.IO) {
                                                                PrefUtils.putBoolean(
                                                                    requireContext(),
                                                                    "never_use_auto_pan_canvas",
                                                                    false
                                                                )
                                                            }

                                                        }

                                                        resetCardSelection()
                                                        dismiss()
                                                    } else {
                                                        // Without VIP status or the flag, a ready rewarded
                                                        // ad is shown and the dialog closes at once. The
                                                        // selection changes only when the callback given to
                                                        // showRewardedAd runs, possibly after the view has
                                                        // been destroyed.
                                                        if (KnittingApp.instance
                                                                .isRewardedAdReady
                                                        ) {
                                                            KnittingApp.instance.showRewardedAd(
                                                                requireActivity(),
                                                                null
                                                            ) {
                                                                resetCardSelection()
                                                            }
                                                            dismiss()
                                                        } else {
                                                            // With no ad ready, the dialog stays open and only a
                                                            // toast is shown.
                                                            Toast.makeText(
                                                                requireActivity(),
                                                                R.string.unlock_by_watching,
                                                                Toast.LENGTH_SHORT
                                                            ).show()
                                                        }
                                                    }
                                                }
                                            }

                                            viewModel?.appState?.observe(
                                                this,
                                                ObserverDelegate(10, UiUpdateCallback(this, 21))
                                            )

                                            // A null viewModel still produces a dialog, because
                                            // onCreateDialog must return one; dismiss closes it
                                            // right after.
                                            if (viewModel == null) {
                                                dismiss()
                                            }
                                            return create
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above fails; getResourceName turns id into its resource name
        // for the message.
        throw NullPointerException("Missing required view with ID: ".plus(inflate.getResources().getResourceName(id)))
    }

    override fun show(p0: FragmentManager, p1: String?) {
        // super.show commits normally, and that commit throws IllegalStateException once the host
        // has saved its state.
        try {
            super.show(p0, p1)
        } catch (e: Exception) {
            // Fall back to a commit that tolerates state loss
            p0.beginTransaction().add(this, p1).commitAllowingStateLoss()
        }
    }


    /**
     * Checks card one and sends 1 to tabSelector; with tabSelector null it does nothing. The safe
     * calls on binding let it run from the ad callback after onDestroyView has cleared the view.
     */
    private fun resetCardSelection() {
        val tab = tabSelector
        if (tab != null) {
            binding?.cardZero?.isChecked = false
            binding?.cardOne?.isChecked = true
            tab.setPlayState(1)
        }
    }
}
