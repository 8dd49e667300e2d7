/*
 * Wraps a home category row and pushes values straight into views. Each setter on title, desc and
 * clickListener writes to its TextView or button at once, so there is no pending state and
 * executePendingBindings is empty.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * Binding of item_category, a home category row: title, description, cross-stitch badge, the
 * row's pictures and the "more" button that takes the click listener.
 */
class ItemCategoryBinding(
    private val rootView: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val descText: TextView,
    @JvmField val crossStitchBadge: View,
    @JvmField val pictureList: RecyclerView,
    @JvmField val moreButton: View,
) : ViewBinding {
    /**
     * Stored for callers; nothing here reads it.
     */
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Assigning null clears the title text. The backing field keeps the last value for reads.
     */
    var title: String? = null
        set(value) { field = value; titleText.text = value }

    var desc: String? = null
        set(value) { field = value; descText.text = value }

    /**
     * Only the more button gets the listener, not the row root. Assigning null clears it.
     */
    var clickListener: View.OnClickListener? = null
        set(value) { field = value; moreButton.setOnClickListener(value) }

    override fun getRoot(): LinearLayout = rootView

    /** Values are applied as they are set, so nothing is left pending. */
    fun executePendingBindings() {}

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemCategoryBinding {
            // The cast throws unless item_category's root is a LinearLayout.
            val root = inflater.inflate(R.layout.item_category, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // Every view is found by id; a missing id fails the non-null constructor parameter.
            return ItemCategoryBinding(
                root,
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.descText),
                root.findViewById(R.id.crossStitchBadge),
                root.findViewById(R.id.pictureList),
                root.findViewById(R.id.moreButton),
            )
        }
    }
}
