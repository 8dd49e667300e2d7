/*
 * Holds the views of one inflated card and copies six properties into them. The secondary
 * constructor maps the view tree into seven slots, the private one hands typed slots to
 * GroupItemBinding, and init clears tags, marks everything dirty and requests a rebind.
 * executeBindings takes and clears mDirtyFlags under the object lock and touches only views whose
 * mask shares a bit with it; hasPendingBindings and invalidateAll use the same field.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.compat.CompatUtils
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.view.CenterCropImageView
import androidx.databinding.ViewDataBinding

class CenterCropCardBinding private constructor(
    view: View,
    bindings: Array<Any?>,
) : GroupItemBinding(
    view,
    bindings[1] as CenterCropImageView,
    bindings[3] as TextView,
    bindings[5] as View,
    bindings[2] as TextView,
    bindings[6] as ImageView,
    bindings[4] as TextView,
) {
    /**
     * Pending-update bits. Each mask in executeBindings pairs one low bit with 0x80, so 0x80 alone
     * re-applies every view. The -1 start value is replaced in init.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * The ID map puts the view with R.id.groupItemImage into slot 6, which the superclass receives
     * as its ImageView.
     */
    constructor(view: View) : this(view, ViewDataBinding.mapBindings(null, view, 7, null, sViewsWithIds))

    init {
        groupItemImage.setTag(null)
        centerCropDescription.setTag(null)
        centerCropAction.setTag(null)
        (bindings[0] as CardView).setTag(null)
        cardTitle.setTag(null)
        groupItemAction.setTag(null)
        setRootTag(view)
        // Mark every binding as dirty so the first pass binds all views.
        synchronized(this) {
            mDirtyFlags = 0x80L
        }
        requestRebind()
    }

    override fun executeBindings() {
        var j: Long = 0
        // Copying and zeroing under the lock means a property set during this pass adds bits for
        // the next pass instead of being wiped.
        synchronized(this) {
            j = mDirtyFlags
            mDirtyFlags = 0
        }
        val description = this.description
        val isLocal = this.isLocal
        val childCount = this.childCount
        val clickHandler = this.clickHandler
        val imageString = this.imageString
        val nameString = this.nameString
        // True only when mask 0x82 applies and isLocal is non-null and true; a null isLocal leaves
        // the action VISIBLE (0) rather than GONE (8).
        val hidden = (j and 0x82L) != 0L && isLocal != null && isLocal
        if (j and 0xA0L != 0L) {
            CompatUtils.loadImage(groupItemImage, imageString)
        }
        if (j and 0x81L != 0L) {
            centerCropDescription.text = description
        }
        if (j and 0x88L != 0L) {
            centerCropAction.setOnClickListener(clickHandler)
        }
        if (j and 0x84L != 0L) {
            cardTitle.text = childCount
        }
        if (j and 0x82L != 0L) {
            groupItemAction.visibility = if (hidden) 8 else 0
        }
        if (j and 0xC0L != 0L) {
            groupItemAction.text = nameString
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x80L
        }
        requestRebind()
    }

    /**
     * No observable is registered, so changes reported here never mark anything dirty.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.groupItemImage, 6)
        }
    }
}
