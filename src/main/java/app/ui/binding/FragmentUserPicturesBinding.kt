/*
 * Inflates the imported-pictures screen and wraps its list, empty view and add button, adding the
 * root to parent only when asked and parent is not null.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/** View binding of fragment_user_pictures: the imported pictures, their empty view and the add button. */
class FragmentUserPicturesBinding(
    private val rootView: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val emptyView: View,
    @JvmField val actionButton: View,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUserPicturesBinding {
            // The cast throws unless the layout root is a FrameLayout. Attach stays false so the
            // add below is optional.
            val root = inflater.inflate(R.layout.fragment_user_pictures, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            // All three views are looked up by id. A null result fails the non-null constructor
            // parameter immediately.
            return FragmentUserPicturesBinding(root, root.findViewById(R.id.recyclerView), root.findViewById(R.id.emptyView),
                root.findViewById(R.id.actionButton))
        }
    }
}
