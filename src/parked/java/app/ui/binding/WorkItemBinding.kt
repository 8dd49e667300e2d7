/*
 * Binds a work item with an image, touch overlay, frame and caption, applying constants only: no
 * click listener on the overlay and null caption text. The constructor maps five slots, init
 * clears tags and sets the full-rebind bit 0x8, and executeBindings consumes mDirtyFlags under the
 * lock.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.auth.AuthProviderList
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.view.WorkImageView
import databinding.BindingMapper

class WorkItemBinding private constructor(
    view: View,
    bindings: Array<Any?>,
) : ViewBindingBase(view, bindings[2] as WorkImageView, bindings[3] as View) {
    @JvmField
    var mDirtyFlags: Long = -1L

    @JvmField
    val frame: FrameLayout

    @JvmField
    val caption: TextView

    /**
     * Five slots: 0 is the frame, 1 the caption, 2 and 3 go to ViewBindingBase, and 4 comes from
     * the ID map for R.id.zoomOverlay.
     */
    constructor(view: View) : this(view, BindingMapper.mapBindings(view, 5, sViewsWithIds))

    init {
        bindings[4] as ImageView
        image.setTag(null)
        imageTouchOverlay.setTag(null)
        frame = bindings[0] as FrameLayout
        frame.setTag(null)
        caption = bindings[1] as TextView
        caption.setTag(null)
        setRootTag(view)
        // Mark every binding as dirty so the first pass binds all views.
        synchronized(this) {
            mDirtyFlags = 0x8L
        }
        requestRebind()
    }

    override fun executeBindings() {
        var j: Long = 0
        synchronized(this) {
            j = mDirtyFlags
            mDirtyFlags = 0
        }
        // Masks 0x9 and 0xA share only 0x8, so the first pass runs both steps, while bit 0x1 or
        // 0x2 alone runs just one.
        if (java.lang.Long.valueOf(j and 0x9L) != 0L) {
            imageTouchOverlay.setOnClickListener(null)
        }
        if (java.lang.Long.valueOf(j and 0xAL) != 0L) {
            AuthProviderList.setText(caption, null)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * No observable is registered, so field changes never mark this binding dirty.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.zoomOverlay, 4)
        }
    }
}
