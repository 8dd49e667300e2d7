/*
 * Inflates activity_share and resolves its native ad, list and toolbar. Both inflate paths end in
 * bind, which also serves a view inflated elsewhere. A missing view fails at once with its
 * resource name instead of leaving a null field.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dradenex.coloring.crossstitch.R
import com.google.android.ads.nativetemplates.TemplateView

/** Binding of activity_share: the image share screen. */
class ShareBinding private constructor(
    private val rootView: CoordinatorLayout,
    @JvmField val coordinatorLayout: CoordinatorLayout,
    @JvmField val nativeTemplateView: TemplateView,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val toolbar: Toolbar,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ShareBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShareBinding {
            // The parent is used only for its layout params; the inflater never attaches the root
            // itself.
            val root = inflater.inflate(R.layout.activity_share, parent, false)
            // The root is added by hand only when asked; a true attachToParent with a null parent
            // throws.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ShareBinding {
            // The root itself is the CoordinatorLayout and is passed twice below, as rootView and
            // coordinatorLayout; any other root type throws ClassCastException.
            val root = rootView as CoordinatorLayout
            return ShareBinding(root, root, find(rootView, R.id.nativeTemplateView), find(rootView, R.id.recyclerView),
                find(rootView, R.id.toolbar))
        }

        /**
         * Searches the root's children for the id; a null result becomes a NullPointerException
         * naming the resource, so the message shows which view is absent.
         */
        private fun <T : View> find(rootView: View, id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
