/*
 * Builds a share dialog in a Hilt-injected fragment. onCreateDialog inflates the share layout,
 * checks every required child view, fills two text lines from string templates and wraps the view
 * in a Material alert dialog with a dimmed backdrop. The constructor flags choose the template and
 * which lines are replaced by fixed hints, and enableBonus also decides whether the share and
 * cancel cards accept clicks. Before that, either onAttach overload lazily creates a context
 * wrapper and a component manager and fetches the component once; getContext and
 * onGetLayoutInflater hand out that wrapper, so inflation sees the fragment's component.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dradenex.coloring.crossstitch.R
import com.google.android.material.card.MaterialCardView
import dagger.hilt.internal.Preconditions as Checks
import android.content.ContextWrapper as ComponentContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager as ComponentManager
import app.export.BoldButtonOnShowListener
import app.coloring.tasks.DismissClickListener
import app.coloring.supplier.Supplier
import androidx.viewbinding.ViewBindings as ViewUtils
import app.ui.binding.ShareDialogLayoutBinding
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import kotlin.jvm.internal.Ref

/**
 * enableBonus, dieOnPause and suppressedContext are read in onCreateDialog to pick templates, text
 * overrides and card enabling; shareAction defaults to a function that does nothing.
 */
class ShareDialogFragment(
    val enableBonus: Boolean = false,
    val dieOnPause: Boolean = false,
    val suppressedContext: Boolean = false,
    val shareAction: (Any?) -> Unit = { }
) : DialogFragment(), Supplier {

    // ── Component infrastructure ────────────────────────────────────
    var componentContext: ComponentContextWrapper? = null
    // Set by ensureComponentManager from the context-fix flag; when true, getContext keeps
    // returning the wrapper even after the base context has gone null.
    var hasParentContext = false
    // Volatile so the unlocked null check in get sees a manager that another thread wrote under
    // componentLock.
    @Volatile
    var componentManager: ComponentManager? = null
    val componentLock: Any = Any()
    // Keeps the component lookup to one per instance, even though both onAttach overloads can run
    // for the same attach.
    var injected = false

    // ── Internal ────────────────────────────────────────────────────
    var binding: ShareDialogLayoutBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureComponentManager()
        if (!injected) {
            // The flag is set before the lookup, so a lookup that throws is not retried on a later
            // attach.
            injected = true
            // Obtains the generated component for injection
            (get() as ApplyFillEffectTask).javaClass
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // Throws IllegalStateException if a wrapper already exists for a different activity, which
        // happens when the same instance is attached to a new activity.
        Checks.checkState(
            context == null || ComponentManager.findActivity(context) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureComponentManager()
        if (!injected) {
            injected = true
            (get() as ApplyFillEffectTask).javaClass
        }
    }

    override fun get(): Any {
        // Double-checked creation: the outer test skips the lock once the manager exists, and the
        // inner test stops two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // Returns null only when the base context is gone and the fix flag is false; otherwise it
        // ensures the wrapper exists and returns it.
        if (super.getContext() == null && !hasParentContext) return null
        ensureComponentManager()
        return componentContext
    }

    // View models are created through Hilt's fragment factory, which falls back to the default
    // factory.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    // ── Lifecycle ───────────────────────────────────────────────────

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated through getContext, which returns the component wrapper, and with no parent
        // because the view becomes the dialog's content.
        val view = LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, null, false)

        // Each required child is looked up, and a missing one throws NullPointerException naming
        // its resource, so a layout change fails at dialog creation instead of later.
        val id = ViewUtils.findChildViewById<TextView>(view, R.id.first_text) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.first_text)}"
        )
        val dialogTitle = ViewUtils.findChildViewById<TextView>(view, R.id.second_text) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.second_text)}"
        )
        // The share and cancel cards and their icons are only checked here, not kept.
        ViewUtils.findChildViewById<MaterialCardView>(view, R.id.share_button) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.share_button)}"
        )
        ViewUtils.findChildViewById<ImageView>(view, R.id.share_icon) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.share_icon)}"
        )
        val msgId = ViewUtils.findChildViewById<TextView>(view, R.id.compact_hint) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.compact_hint)}"
        )
        val letter = ViewUtils.findChildViewById<TextView>(view, R.id.first_hint) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.first_hint)}"
        )
        val bulletList = ViewUtils.findChildViewById<TextView>(view, R.id.second_hint) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.second_hint)}"
        )
        ViewUtils.findChildViewById<ImageView>(view, R.id.cancel_button) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.cancel_button)}"
        )
        ViewUtils.findChildViewById<MaterialCardView>(view, R.id.cancel_icon) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.cancel_icon)}"
        )

        // The binding holds the root and five text views and is stored in the field so that later
        // listeners can reach it.
        val sheetResult = ShareDialogLayoutBinding(
            view as LinearLayout,
            id,
            dialogTitle,
            msgId,
            letter,
            bulletList
        )
        binding = sheetResult

        // Example: with enableBonus, the compact hint is hidden and both lines use the
        // no-watermark template instead.
        var template = getString(R.string.pixel_share_content_template)
        if (enableBonus) {
            binding!!.compactHint.visibility = View.GONE
            template = getString(R.string.pixel_boost_content_template_no_watermark)
        }

        // Both lines share one template and differ in their string argument and number: the first
        // gets 100, the second 200.
        binding!!.firstText.text = String.format(
            template,
            getString(R.string.custom_dialog_coins),
            100
        )

        binding!!.secondText.text = String.format(
            template,
            getString(R.string.rate_dialog_content2),
            200
        )

        // These overrides run after formatting, so the fixed hint texts replace the formatted
        // lines.
        if (dieOnPause) {
            binding!!.firstText.text = getString(R.string.pixel_share_content_hint_text)
        }
        if (suppressedContext) {
            binding!!.secondText.text = getString(R.string.pixel_share_content_hint_text2)
        }

        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setView(binding!!.root)
        builder.setCancelable(true)
        // The dialog's only button is the positive one, labelled with the cancel string.
        builder.setPositiveButton(R.string.cancel, DismissClickListener(7))
        val dialog = builder.create()

        // Assigning flags replaces every window flag with FLAG_DIM_BEHIND alone; the params are
        // written back so that the 0.9 dim takes effect.
        dialog.window!!.attributes.let { params ->
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = 0.9f
            dialog.window!!.attributes = params
        }

        // The show listener receives the dialog inside a holder object, along with kind 3.
        dialog.setOnShowListener(BoldButtonOnShowListener(Ref.ObjectRef<AlertDialog?>().also { it.element = dialog }, 3))

        // One listener class serves both cards, told apart by kind 0 for share and 1 for cancel.
        binding!!.shareButton.setOnClickListener(ShareClickListener(this, 0))
        binding!!.cancelButton.setOnClickListener(ShareClickListener(this, 1))

        // Without enableBonus, neither card responds to clicks.
        binding!!.shareButton.isEnabled = enableBonus
        binding!!.cancelButton.isEnabled = enableBonus

        return dialog
    }

    // ── Component context ───────────────────────────────────────────

    fun ensureComponentManager() {
        // Builds the wrapper only once; both onAttach paths and getContext call this, and later
        // calls find it already set.
        if (componentContext == null) {
            val superContext = super.getContext()
            componentContext = ComponentManager.createContextWrapper(superContext, this)
            // The flag is read from the base context at the same moment, so it reflects the first
            // attach.
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        // The cloned inflater carries a component wrapper, so views inflated for this fragment can
        // be injected.
        return baseInflater.cloneInContext(ComponentManager.createContextWrapper(baseInflater, this))
    }
}
