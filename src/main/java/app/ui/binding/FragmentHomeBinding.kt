/*
 * Inflates the per-category picture grid and wraps its root and RecyclerView in a ViewBinding.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of fragment_home: the picture grid of one category.
 */
class FragmentHomeBinding(private val rootView: FrameLayout, @JvmField val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHomeBinding {
            val root = inflater.inflate(R.layout.fragment_home, parent, false) as FrameLayout
            // A null parent skips the add even when attachToParent is true, and the root is
            // returned detached.
            if (attachToParent) parent?.addView(root)
            // A missing recyclerView id fails the non-null constructor parameter here.
            return FragmentHomeBinding(root, root.findViewById(R.id.recyclerView))
        }
    }
}
