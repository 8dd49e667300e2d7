/*
 * Inflates the carousel row layout and keeps its root and carousel view. inflate does the
 * inflation, the id lookup and the optional attach in one call.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * Binding of banner_item, the home feed's carousel row.
 */
class BannerItemBinding(private val rootView: FrameLayout, @JvmField val carouselVp: View) : ViewBinding {
    /**
     * Only held for callers; nothing in this class reads it.
     */
    var lifecycleOwner: LifecycleOwner? = null

    override fun getRoot(): FrameLayout = rootView

    /** Nothing is bound through variables, so nothing is left pending. */
    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BannerItemBinding {
            // The layout is inflated against parent without attaching, so the parent's layout
            // params apply. The root is added by hand only when asked, and a null parent skips the
            // add.
            val root = inflater.inflate(R.layout.banner_item, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return BannerItemBinding(root, root.findViewById(R.id.carouselVp))
        }
    }
}
