/*
 * Wraps one thumbnail cell. Setting path loads the image into img through CompatUtils.loadImage at
 * once, and setting clickListener installs it on the cell root, so nothing is deferred.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import app.compat.CompatUtils
import com.dradenex.coloring.crossstitch.R

/**
 * Binding of item_picture, one cell of the home thumbnail grid.
 */
class ItemPictureBinding(private val rootView: FrameLayout, @JvmField val img: ImageView) : ViewBinding {
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Each assignment starts a load, even for the same path. A null path is passed to loadImage as
     * it is.
     */
    var path: String? = null
        set(value) { field = value; CompatUtils.loadImage(img, value) }

    /**
     * The whole cell root takes the click, not only the image.
     */
    var clickListener: View.OnClickListener? = null
        set(value) { field = value; rootView.setOnClickListener(value) }

    override fun getRoot(): FrameLayout = rootView

    /** Values are applied as they are set, so nothing is left pending. */
    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemPictureBinding {
            val root = inflater.inflate(R.layout.item_picture, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            // A missing img id fails the non-null constructor parameter.
            return ItemPictureBinding(root, root.findViewById(R.id.img))
        }
    }
}
