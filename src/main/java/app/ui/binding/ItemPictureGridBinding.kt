/*
 * Inflates the home feed's thumbnail grid row and wraps its root and inner RecyclerView. There are
 * no bound variables, so executePendingBindings has nothing to do.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * Binding of item_picture_grid, the home feed's thumbnail grid row.
 */
class ItemPictureGridBinding(private val rootView: FrameLayout, @JvmField val recyclerView: RecyclerView) : ViewBinding {
    /**
     * Stored for callers; nothing here reads it.
     */
    var lifecycleOwner: LifecycleOwner? = null

    override fun getRoot(): FrameLayout = rootView

    /** Nothing is bound through variables, so nothing is left pending. */
    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemPictureGridBinding {
            // The layout is inflated against parent without attaching, and the cast throws unless
            // its root is a FrameLayout.
            val root = inflater.inflate(R.layout.item_picture_grid, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            // A missing recyclerView id fails the non-null constructor parameter.
            return ItemPictureGridBinding(root, root.findViewById(R.id.recyclerView))
        }
    }
}
