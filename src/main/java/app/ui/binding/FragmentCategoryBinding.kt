/*
 * Inflates the category screen and passes its ad container, group list and empty-state text to a
 * ViewBinding. The root is added to parent only when attachToParent is true.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of fragment_category: the ad slot, the group list and its empty-state text.
 */
class FragmentCategoryBinding(
    private val rootView: LinearLayoutCompat,
    @JvmField val adView: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val emptyView: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayoutCompat = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCategoryBinding {
            // Inflated against parent but not attached, so the parent's layout params apply while
            // the add stays under this method's control.
            val root = inflater.inflate(R.layout.fragment_category, parent, false) as LinearLayoutCompat
            if (attachToParent) parent?.addView(root)
            // Each id must exist in fragment_category; a null lookup fails the non-null
            // constructor parameter at once.
            return FragmentCategoryBinding(root, root.findViewById(R.id.adView), root.findViewById(R.id.recyclerView), root.findViewById(R.id.emptyView))
        }
    }
}
