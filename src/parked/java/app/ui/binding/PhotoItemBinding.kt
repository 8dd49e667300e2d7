/*
 * Wraps a photo item: the image and touch overlay go to ViewBindingBase, while the frame and root
 * stay here as fields. Init clears tags and sets the full-rebind bit 0x20; executeBindings takes
 * and clears mDirtyFlags under the lock, and its single step clears the root's click listener.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradenex.coloring.crossstitch.R
import databinding.BindingMapper

class PhotoItemBinding private constructor(
    view: View,
    bindings: Array<Any?>,
) : ViewBindingBase(view, bindings[2] as AppCompatImageView, bindings[5] as View) {
    @JvmField
    var mDirtyFlags: Long = -1L

    @JvmField
    val frame: FrameLayout

    @JvmField
    val root: ConstraintLayout

    /**
     * Six slots: slots 3 to 5 come from the ID map, slot 0 becomes the frame and slot 1 the root.
     */
    constructor(view: View) : this(view, BindingMapper.mapBindings(view, 6, sViewsWithIds))

    init {
        bindings[3] as TextView
        bindings[4] as TextView
        image.setTag(null)
        this.frame = bindings[0] as FrameLayout
        this.frame.setTag(null)
        this.root = bindings[1] as ConstraintLayout
        this.root.setTag(null)
        setRootTag(view)
        // Mark every binding as dirty so the first pass binds all views.
        synchronized(this) {
            mDirtyFlags = 0x20L
        }
        requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        // Runs on the first pass through bit 0x20, or later when bit 0x1 alone is set.
        if (java.lang.Long.valueOf(dirtyFlags and 0x21L) != 0L) {
            root.setOnClickListener(null)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Returns false for every field, since no observable is registered.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.photoCaption, 3)
            sViewsWithIds.put(R.id.frame, 4)
            sViewsWithIds.put(R.id.photoTouchOverlay, 5)
        }
    }
}
