/*
 * Binds a selectable work item whose image, touch overlay and selection text live in
 * SelectableBindingBase. The constructor maps six slots; init clears tags, sets the full-rebind
 * bit 0x80 and requests a rebind. executeBindings reads and clears mDirtyFlags under the lock and
 * applies constants only: no click listener, a GONE selection and null selection text.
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

class SelectedWorkItemBinding private constructor(
    view: View,
    bindings: Array<Any?>,
) : SelectableBindingBase(
    view,
    bindings[1] as WorkImageView,
    bindings[2] as View,
    bindings[3] as TextView,
) {
    @JvmField
    var mDirtyFlags: Long = -1L

    @JvmField
    val frame: FrameLayout

    /**
     * Slots 4 and 5 come from the ID map for R.id.zoomOverlay and R.id.imageTouchOverlay; slot 0
     * becomes the frame.
     */
    constructor(view: View) : this(view, BindingMapper.mapBindings(view, 6, sViewsWithIds))

    init {
        bindings[4] as ImageView
        bindings[5] as ImageView
        image.setTag(null)
        imageTouchOverlay.setTag(null)
        frame = bindings[0] as FrameLayout
        frame.setTag(null)
        selection.setTag(null)
        setRootTag(view)
        // Mark every binding as dirty so the first pass binds all views.
        synchronized(this) {
            // 0x80 is present in every view mask below, so the first pass applies each view step.
            mDirtyFlags = 0x80L
        }
        requestRebind()
    }

    override fun executeBindings() {
        var j: Long = 0
        synchronized(this) {
            j = mDirtyFlags
            mDirtyFlags = 0
        }
        if (java.lang.Long.valueOf(j and 0xA1L) != 0L) {
            j = j or 0x100L
        }
        if (java.lang.Long.valueOf(j and 0x88L) != 0L) {
            imageTouchOverlay.setOnClickListener(null)
        }
        // Masked by 0x80 alone, so the selection is set to GONE (8) only on a pass where that bit
        // is set, as after init, never on a single low-bit change.
        if (java.lang.Long.valueOf(j and 0x80L) != 0L) {
            selection.setVisibility(8)
        }
        if (java.lang.Long.valueOf(j and 0x82L) != 0L) {
            AuthProviderList.setText(selection, null)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * No observable is registered, so this never marks the binding dirty.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.zoomOverlay, 4)
            sViewsWithIds.put(R.id.imageTouchOverlay, 5)
        }
    }
}
