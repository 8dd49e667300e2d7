/*
 * Inflates the my_work screen and wraps its title, option view, container, list and empty view,
 * adding the root to parent only when asked and parent is not null.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/** View binding of my_work: the colouring works list with its title, option button and empty view. */
class MyWorkBinding(
    private val rootView: LinearLayout,
    @JvmField val contentLayout: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val optionView: View,
    @JvmField val container: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val emptyView: View,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MyWorkBinding {
            // The cast throws unless my_work's root is a LinearLayout. Inflating without attaching
            // keeps the parent's layout params.
            val root = inflater.inflate(R.layout.my_work, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // contentLayout is the root itself, not a child looked up by id. The other five views
            // come from ids, and a missing one fails its non-null constructor parameter.
            return MyWorkBinding(root, root, root.findViewById(R.id.titleText), root.findViewById(R.id.optionView),
                root.findViewById(R.id.container), root.findViewById(R.id.recyclerView), root.findViewById(R.id.emptyView))
        }
    }
}
