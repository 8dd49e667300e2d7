/*
 * Inflates the my-work fragment and wraps its grid, empty state and prompt text, adding the root
 * to parent only when attachToParent is true and parent is not null.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/** View binding of fragment_my_work: the works grid and the empty state with its prompt. */
class FragmentMyWorkBinding(
    private val rootView: FrameLayout,
    @JvmField val contentLayout: FrameLayout,
    @JvmField val imgList: RecyclerView,
    @JvmField val emptyState: View,
    @JvmField val emptyPromptText: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMyWorkBinding {
            // The cast throws unless the layout's root is a FrameLayout. Inflating with attach
            // false keeps the parent's layout params without adding the root yet.
            val root = inflater.inflate(R.layout.fragment_my_work, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            // The root is passed twice, as rootView and as contentLayout, so both fields point at
            // one FrameLayout. The list, empty-state and prompt views are found by id, and a
            // missing one fails the non-null parameter.
            return FragmentMyWorkBinding(root, root, root.findViewById(R.id.imgList), root.findViewById(R.id.emptyState),
                root.findViewById(R.id.emptyPromptText))
        }
    }
}
