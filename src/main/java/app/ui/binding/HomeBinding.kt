/*
 * Inflates the home feed layout and wraps its root and RecyclerView in a ViewBinding.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of home: the home feed list.
 */
class HomeBinding(private val rootView: FrameLayout, @JvmField val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeBinding {
            // Inflated against parent without attaching, and the cast throws unless the root is a
            // FrameLayout.
            val root = inflater.inflate(R.layout.home, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            // A missing recyclerView id fails the non-null constructor parameter.
            return HomeBinding(root, root.findViewById(R.id.recyclerView))
        }
    }
}
