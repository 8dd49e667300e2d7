/*
 * Fills a layout of one text view, four swatch images and an overlay, but binds only constants:
 * null text and a null click listener. The secondary constructor maps eight slots, init clears
 * tags and sets the full-rebind bit 0x40, and executeBindings consumes mDirtyFlags under the lock,
 * running each step whose mask meets the snapshot.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.auth.AuthProviderList
import com.dradenex.coloring.crossstitch.R
import databinding.BindingMapper

class ColorSwatchBinding private constructor(
    view: View,
    bindings: Array<Any?>,
) : ColorSwatchBindingBase(
    view,
    bindings[1] as TextView,
    bindings[2] as AppCompatImageView,
    bindings[3] as AppCompatImageView,
    bindings[4] as AppCompatImageView,
    bindings[5] as AppCompatImageView,
    bindings[6] as View,
) {
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * Eight slots: 0 is the root, 1 to 6 go to the superclass, and the view with
     * R.id.colorSwatchStitchedOverlay is placed in slot 7.
     */
    constructor(view: View) : this(view, BindingMapper.mapBindings(view, 8, sViewsWithIds))

    init {
        bindings[7] as Guideline
        text.setTag(null)
        swatchImage1.setTag(null)
        swatchImage2.setTag(null)
        swatchImage3.setTag(null)
        swatchImage4.setTag(null)
        stitchedOverlay.setTag(null)
        (bindings[0] as ConstraintLayout).setTag(null)
        setRootTag(view)
        // Mark every binding as dirty so the first pass binds all views.
        synchronized(this) {
            // 0x40 appears in both masks in executeBindings, so this first pass runs both updates.
            mDirtyFlags = 0x40L
        }
        requestRebind()
    }

    override fun executeBindings() {
        var j: Long = 0
        synchronized(this) {
            // Taking and clearing the flags together under the lock keeps bits set during binding
            // for the next pass.
            j = mDirtyFlags
            mDirtyFlags = 0
        }
        if (java.lang.Long.valueOf(j and 0x41L) != 0L) {
            AuthProviderList.setText(text, null)
        }
        if (java.lang.Long.valueOf(j and 0x42L) != 0L) {
            stitchedOverlay.setOnClickListener(null)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Nothing is observed, so field changes never mark this binding dirty.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.colorSwatchStitchedOverlay, 7)
        }
    }
}
