/*
 * Shows a dimmed loading dialog with a Lottie fill-in animation and a dismiss button, as a
 * Hilt-injected DialogFragment. The attach callbacks build a context wrapper once and run
 * injection once, guarded by the injected flag; getContext and onGetLayoutInflater then hand out
 * that wrapper. The component is built lazily by get under a lock. The view holder lives from
 * onCreateDialog until onDestroyView clears it.
 */
package app.coloring.tasks

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.gallery.DialogShowListener
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import common.ViewBindingHolder
import app.coloring.supplier.Supplier
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.Preconditions
import com.dradenex.coloring.crossstitch.R

class LoadingDialogFragment : DialogFragment(), Supplier {
    var binding: ViewBindingHolder? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null, false)
        // i always names the view currently being checked, so the exception below reports the
        // first missing one; for example, a missing loading_title leaves i at R.id.loading_title.
        var i = R.id.loading_animation
        val animationView = ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.loading_animation)
        if (animationView != null) {
            i = R.id.loading_title
            if (ViewBindings.findChildViewById<TextView>(view, R.id.loading_title) != null) {
                i = R.id.loading_message
                if (ViewBindings.findChildViewById<TextView>(view, R.id.loading_message) != null) {
                    binding = ViewBindingHolder(17, view as LinearLayout, animationView)
                    animationView.setImageAssetsFolder("images")
                    (binding!!.content as LottieAnimationView).setAnimation("fill_in.json")

                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setView(binding!!.root as LinearLayout)
                    builder.setPositiveButton(R.string.dismiss, DismissClickListener(0))

                    val dialog = builder.create()
                    // The window's attributes are edited and then assigned back, because the
                    // assignment is what applies them to the window; a dimAmount of 0.9 darkens
                    // the screen behind almost fully.
                    dialog.window!!.attributes.apply {
                        flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                        dimAmount = 0.9f
                    }.also {
                        dialog.window!!.attributes = it
                    }

                    dialog.setOnShowListener(DialogShowListener(this, 1))

                    return dialog
                }
            }
        }
        val resourceName = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Wraps the inflater's context in the Hilt wrapper so views inflated for this fragment
        // resolve against it.
        return inflater.cloneInContext(
            FragmentComponentManager.createContextWrapper(inflater, this)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the holder so the destroyed view is not kept alive by the fragment.
        binding = null
    }

    var componentManager: ContextWrapper? = null
    var needsInjection = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureComponentManager()
        // Both attach overloads may run; the flag makes injection happen once, and the cast throws
        // if the component is not a BindingAction.
        if (!injected) {
            injected = true
            (get() as BindingAction)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = componentManager
        // Fails when the fragment is reattached to a different activity than the one its wrapper
        // was built for.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.",
        )
        ensureComponentManager()
        if (!injected) {
            injected = true
            (get() as BindingAction)
        }
    }

    override fun getContext(): Context? {
        // Returns null while there is no base context and needsInjection is false; otherwise it
        // returns the wrapper, creating it if needed.
        return if (super.getContext() == null && !needsInjection) {
            null
        } else {
            ensureComponentManager()
            componentManager
        }
    }

    fun ensureComponentManager() {
        // Built once: later calls keep the first wrapper and flag even if the base context
        // changes.
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            needsInjection = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    @Volatile
    var componentHolder: FragmentComponentManager? = null
    val lock = Any()
    var injected = false

    // Returns the component, creating its manager on first use
    override fun get(): Any {
        // Double-checked locking: the volatile field lets later reads skip the lock, and the
        // second check stops two threads from creating two managers.
        if (componentHolder == null) {
            synchronized(lock) {
                if (componentHolder == null) {
                    componentHolder = FragmentComponentManager(this)
                }
            }
        }
        return componentHolder!!.generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
