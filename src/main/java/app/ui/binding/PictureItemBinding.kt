package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import app.compat.CompatUtils
import com.dradenex.coloring.crossstitch.R

/**
 * Binding of picture_item for the category picture grid: path is shown in img, with the lock
 * badge and price tag over it, and the click listener on the image.
 */
class PictureItemBinding(
    private val rootView: FrameLayout,
    @JvmField val img: ImageView,
    @JvmField val lock: ImageView,
    @JvmField val priceTag: TextView,
) : ViewBinding {
    var lifecycleOwner: LifecycleOwner? = null

    var path: String? = null
        set(value) {
            field = value
            CompatUtils.loadImage(img, value)
        }

    var clickListener: View.OnClickListener? = null
        set(value) {
            field = value
            img.setOnClickListener(value)
        }

    override fun getRoot(): FrameLayout = rootView

    /** Values are applied as they are set, so nothing is left pending. */
    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PictureItemBinding {
            val root = inflater.inflate(R.layout.picture_item, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return PictureItemBinding(root, root.findViewById(R.id.img), root.findViewById(R.id.lock), root.findViewById(R.id.priceTag))
        }
    }
}
