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
 * Binding of mypic_item, one imported picture of the user pictures grid: the picture with its
 * lock badge; a tap on the picture and on the "more" button go to the two click listeners.
 */
class MypicItemBinding(
    private val rootView: FrameLayout,
    @JvmField val img: ImageView,
    @JvmField val lock: ImageView,
    @JvmField val more: View,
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

    var moreClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            more.setOnClickListener(value)
        }

    override fun getRoot(): FrameLayout = rootView

    /** Values are applied as they are set, so nothing is left pending. */
    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MypicItemBinding {
            val root = inflater.inflate(R.layout.mypic_item, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return MypicItemBinding(root, root.findViewById(R.id.img), root.findViewById(R.id.lock), root.findViewById(R.id.more))
        }
    }
}
