/*
 * Shows a dialog that runs onConfirm in exchange for maxBeans beans or a rewarded ad, with links
 * to buy beans or open the subscription screen. It uses the same Hilt wiring as
 * BeansDialogFragment: getContext, onGetLayoutInflater and both onAttach overloads rely on
 * componentContext, and get builds componentManager lazily. onCreateDialog binds the bean count to
 * gameState and the buy button's enabled state to appState, and onClick routes taps and closes the
 * dialog after each one. selectedCount is read only while the dialog is built; onConfirm is read
 * only when a tap or onAdReward runs it.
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
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.coloring.supplier.Supplier
import app.gallery.MultiActionClickListener
import app.home.FunctionObserver
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.facebook.appevents.CountFormatter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.ContextWrapper as ComponentContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager as ComponentManager
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import layouts.BeanDialogBinding
import dagger.hilt.internal.Preconditions
import ui.purchase.BeanPurchaseDialog
import dagger.hilt.android.flags.FragmentGetContextFix

/**
 * With viewModel null, the dialog is dismissed right after it is built, and a max_text tap treats
 * the count as 0.
 */
class PurchaseBeansDialogFragment(
    private val viewModel: KnittingViewModel? = null
) : DialogFragment(),
    Supplier, View.OnClickListener {

    private var binding: BeanDialogBinding? = null

    /**
     * Used both as the shown required count and as the amount passed to spendBeans.
     */
    private val maxBeans = 50
    /**
     * Shown in ownedText through have_required_beans_count when the dialog is created; changes
     * made later do not reach the view.
     */
    var selectedCount = "0"
    /**
     * Runs from max_text when the count reaches maxBeans, and after the rewarded ad (onAdReward).
     */
    var onConfirm: () -> Unit = {}


    override fun onDestroyView() {
        super.onDestroyView()
        // Both observers were registered with the fragment as owner and write through binding!!,
        // so they are removed before binding is set to null; otherwise a later update would throw
        // NullPointerException.
        viewModel?.gameState?.removeObservers(this)
        viewModel?.appState?.removeObservers(this)
        binding = null
    }

    override fun getContext(): Context? {
        // Same rule as in BeansDialogFragment: returns null only while there is no base context
        // and contextInjected is false.
        if (super.getContext() == null && !contextInjected) {
            return null
        }

        initComponentManager()
        return componentContext
    }

    private var componentContext: ComponentContextWrapper? = null

    private var contextInjected = false

    private fun initComponentManager() {
        if (componentContext == null) {
            val p = super.getContext()
            componentContext = ComponentManager.createContextWrapper(p, this)
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onAttach(p: Context) {
        // For an activity host, super.onAttach(Context) also calls onAttach(Activity), so the
        // injected flag limits the component cast to one run; the cast throws ClassCastException
        // if the component is not a PictureListAnimatorListener.
        super.onAttach(p)
        initComponentManager()
        if (!injected) {
            injected = true
            (get() as PictureListAnimatorListener).javaClass
        }
    }

    override fun onGetLayoutInflater(p: Bundle?): LayoutInflater {
        val layoutInflater: LayoutInflater = super.onGetLayoutInflater(p)
        return layoutInflater.cloneInContext(ComponentManager.createContextWrapper(layoutInflater, this))
    }

    override fun onAttach(p: Activity) {
        super.onAttach(p)
        // Throws IllegalStateException when the existing wrapper belongs to a different activity
        // than the one now attaching.
        Preconditions.checkState(
            componentContext == null ||
                    ComponentManager.findActivity(componentContext) === p,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentManager()
        if (!injected) {
            injected = true
            (get() as PictureListAnimatorListener).javaClass
        }
    }

    private var componentManager: ComponentManager? = null

    private val componentLock = Any()

    override fun get(): Any? {
        // Double-checked creation under componentLock, so concurrent callers share a single
        // manager.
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
            return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.defaultViewModelProviderFactory
            )
        }

    override fun onCreateDialog(p: Bundle?): Dialog {
        // context is the wrapper from getContext, so the binding inflates against the component
        // context.
        binding = BeanDialogBinding.inflate(LayoutInflater.from(context))
        // gameState is cast to Int on each update, and the value is written to countText through
        // CountFormatter.
        viewModel?.gameState?.observe(
            this,
            FunctionObserver(
                13,
                { p: Any? ->
                    this@PurchaseBeansDialogFragment.binding!!.countText.text =
                        CountFormatter.format((p as Int))
                }
            ))
        // With maxBeans at 50, maxText shows CountFormatter's form of 50, and requiredText formats
        // required_beans_count with 50.
        binding!!.maxText.text = CountFormatter.format(maxBeans)
        val string = requireContext().getString(R.string.have_required_beans_count)
        binding!!.ownedText.text = String.format(string, selectedCount)
        val string2 = requireContext().getString(R.string.required_beans_count)
        binding!!.requiredText.text = String.format(string2, maxBeans)
        binding!!.buyButton.visibility = View.VISIBLE
        // Starts from the current ad readiness, then follows the appState observer below, which
        // expects a non-null Boolean.
        binding!!.buyButton.isEnabled = KnittingApp.instance.isRewardedAdReady
        binding!!.buyButton.setOnClickListener(MultiActionClickListener(this, 19))
        viewModel?.appState?.observe(
            this,
            FunctionObserver(
                13,
                { p: Boolean? ->
                    binding!!.buyButton.isEnabled = p!!
                }
            )
        )
        // These three views go through onClick; buyButton uses MultiActionClickListener instead.
        binding!!.maxText.setOnClickListener(this)
        binding!!.purchaseText.setOnClickListener(this)
        binding!!.closeButton.setOnClickListener(this)
        val materialAlertDialogBuilder = MaterialAlertDialogBuilder(
            requireActivity()
        )
        materialAlertDialogBuilder.setView(binding!!.root)
        val create: Dialog = materialAlertDialogBuilder.create()
        val window = create.getWindow()!!
        val attributes = window.getAttributes()
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        attributes.dimAmount = 0.9f
        create.getWindow()!!.setAttributes(attributes)

        if (viewModel == null) {
            this.dismiss()
        }

        return create
    }

    /** The rewarded ad was watched: the thread is protected without spending beans. */
    fun onAdReward() {
        onConfirm.invoke()
    }

    override fun onClick(view: View) {
        // Every branch, including ids not listed, reaches the dismiss at the end, so any tap
        // routed here closes the dialog.
        when (view.id) {
            R.id.purchase_text -> {
                // Opens the purchase dialog without the NotEnoughBeans argument.
                BeanPurchaseDialog().show(
                    requireActivity().supportFragmentManager,
                    "PurchaseBeansDialog"
                )
            }

            R.id.max_text -> {
                // The count falls back to 0 when viewModel or its gameState value is null, which
                // sends the tap down the purchase path.
                val count = viewModel?.gameState?.value as Int? ?: 0
                // For example, a count of 49 opens the purchase dialog with NotEnoughBeans. A
                // count of 50 calls spendBeans(50, 6) and then onConfirm.
                if (count < maxBeans) {
                    val purchaseBeansDialog = BeanPurchaseDialog()
                    val optionalState = Bundle()
                    optionalState.putBoolean("NotEnoughBeans", true)
                    purchaseBeansDialog.setArguments(optionalState)
                    purchaseBeansDialog.show(
                        requireActivity().supportFragmentManager,
                        "PurchaseBeansDialog"
                    )
                } else {
                    viewModel?.spendBeans(maxBeans, 6)
                    this.onConfirm.invoke()
                }
            }

            R.id.close_button -> {
                // Starts SubscribeActivity before the shared dismiss below closes this dialog.
                val intent = Intent(this.activity, SubscribeActivity::class.java)
                requireActivity().startActivity(intent)
            }

            R.id.buy_button -> {
                // Runs onConfirm without spending beans or checking the count.
                this.onConfirm.invoke()
            }

            else -> {}
        }
        this.dismiss()
    }

}
