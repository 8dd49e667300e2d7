/*
 * Shows the export options as a Hilt-aware DialogFragment: the context wrapper, component lookup
 * and layout inflater overrides route the fragment's context through the fragment component.
 * onCreateDialog inflates the settings layout, builds a dimmed AlertDialog with a dismiss button,
 * and wires the cross-stitch, upload and save buttons to ExportDialogClickListener modes 0, 1 and
 * 2. The upload button is disabled when the fragment is built for cross-stitch work. show falls
 * back to a transaction that tolerates state loss if the normal show throws.
 */
package app.export

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.coloring.supplier.Supplier
import android.content.ContextWrapper
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import com.dradenex.coloring.databinding.SettingsDialogBinding
import com.dradenex.coloring.R
import gallery.DialogClickListener
import kotlin.jvm.internal.Ref

class ExportOptionsDialogFragment : DialogFragment, Supplier {
    /**
     * A fragment recreated by the system goes through the no-argument constructor, so
     * isCrossStitch is then false.
     */
    constructor(isCrossStitch: Boolean) : super() {
        this.isCrossStitch = isCrossStitch
    }

    constructor() : this(false)

    val isCrossStitch: Boolean

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        // The injected flag makes the component lookup run once even if both onAttach overloads
        // are called.
        if (!this.injected) {
            this.injected = true
            // Nothing is injected; only the component type is checked
            this.get() as ExportOptionsDialogFragment_GeneratedInjector
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        contextWrapper?.let {
            val activityContextTemp =  FragmentComponentManager.findActivity(it)
            // Fails if the fragment is reattached to a different activity than the one the
            // existing wrapper came from.
            check(activityContextTemp == activity) { "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained." }
        }
        initContextWrapper()
        if (!this.injected) {
            this.injected = true
            this.get() as ExportOptionsDialogFragment_GeneratedInjector
        }
    }

    override fun get(): Any? {
        // Double-checked locking: the volatile field is read without the lock, then rechecked
        // under componentManagerLock so only one FragmentComponentManager is created.
        var local_componentManager = componentManager
        if (local_componentManager == null) {
            synchronized(componentManagerLock) {
                local_componentManager = componentManager
                if (local_componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                    local_componentManager = componentManager
                }
            }
        }
        return local_componentManager?.generatedComponent()
    }

    override fun getContext(): Context? {
        // Returns null while the fragment has no base context, unless initContextWrapper set
        // contextWrapperSet to true.
        if (super.getContext() == null && !this.contextWrapperSet) {
            return null
        }
        initContextWrapper()
        return this.contextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = SettingsDialogBinding.inflate(LayoutInflater.from(getContext()))
        this.binding = binding
        // The reference lets BoldButtonOnShowListener reach the dialog once it is created.
        val dialogRef: Ref.ObjectRef<AlertDialog?> = Ref.ObjectRef()
        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(binding.root)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.dismiss, DialogClickListener(this, 3))
        dialogRef.element = builder.create()
        val window = dialogRef.element!!.getWindow()
        val lp = window!!.attributes
        // Assigning replaces all other window flags with dim-behind; the attributes are set back
        // so the 0.9 dim takes effect.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.9f
        dialogRef.element!!.getWindow()!!.setAttributes(lp)
        dialogRef.element!!.setOnShowListener(BoldButtonOnShowListener(dialogRef, 0))
        binding.crossStitchButton.setOnClickListener(ExportDialogClickListener(this, 0))
        binding.uploadButton.isEnabled = !isCrossStitch
        binding.uploadButton.setOnClickListener(ExportDialogClickListener(this, 1))
        binding.saveButton.setOnClickListener(ExportDialogClickListener(this, 2))
        return dialogRef.element!!
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // commitAllowingStateLoss lets the add go through even after the host saved its state,
            // though the fragment is then missing from that saved state.
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
    }

    private fun initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            this.contextWrapperSet = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so it does not hold the destroyed view hierarchy.
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val original = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated for this fragment get a context wrapped by the fragment component.
        return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this))
    }

    private var contextWrapper: ContextWrapper? = null
    private var injected: Boolean = false
    private var contextWrapperSet: Boolean = false
    private var binding: SettingsDialogBinding? = null

    private val componentManagerLock: Any = Any()
    @Volatile
    private var componentManager: FragmentComponentManager? = null
}
