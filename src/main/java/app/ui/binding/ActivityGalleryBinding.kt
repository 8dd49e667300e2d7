/*
 * Gives the imported pictures screen typed access to its toolbar and the container that hosts its
 * fragment; inflate alone builds and binds it.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/** View binding of activity_gallery: the imported pictures screen's toolbar and fragment container. */
class ActivityGalleryBinding(
    private val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val fragmentContainer: FrameLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityGalleryBinding {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against a container; the cast throws if the root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_gallery, null, false) as LinearLayout
            return ActivityGalleryBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.fragment_container))
        }
    }
}
