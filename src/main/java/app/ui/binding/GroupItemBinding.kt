package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.view.CenterCropImageView

/**
 * Data binding of group_item (one group row). The variables are the cover path (imageString), the
 * name (childCount), the size text (description), the price (nameString), the click handler and
 * whether the group is unlocked (isLocal, which hides the price). CenterCropCardBinding binds them.
 */
abstract class GroupItemBinding(
    view: View,
    @JvmField val groupItemImage: CenterCropImageView,
    @JvmField val cardTitle: TextView,
    @JvmField val centerCropAction: View,
    @JvmField val centerCropDescription: TextView,
    @JvmField val newBadge: ImageView,
    @JvmField val groupItemAction: TextView,
) : ViewDataBinding(null as Any?, view, 0) {

    var description: String? = null
        set(value) { field = value; invalidateAll() }
    var isLocal: Boolean? = null
        set(value) { field = value; invalidateAll() }
    var childCount: String? = null
        set(value) { field = value; invalidateAll() }
    var clickHandler: View.OnClickListener? = null
        set(value) { field = value; invalidateAll() }
    var imageString: String? = null
        set(value) { field = value; invalidateAll() }
    var nameString: String? = null
        set(value) { field = value; invalidateAll() }

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GroupItemBinding =
            CenterCropCardBinding(inflater.inflate(R.layout.group_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
