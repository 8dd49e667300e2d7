/*
 * Applies a work item's listeners and image through data binding's rebind cycle, choosing what to
 * reapply by bit flags in dirtyFlags. invalidateAll sets the first-pass bit and requests a rebind.
 * executeBindings then takes and clears the flags under the lock and updates each view whose own
 * bit or the first-pass bit is set.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import app.compat.CompatUtils
import com.dradenex.coloring.crossstitch.R

/**
 * Data binding of mywork_coloring_item, one colouring work: 0x1 onItemClick (the whole item), 0x4
 * onMoreClick (the "more" button) and 0x2 imagePath (the coloured picture); 0x8 is the first pass.
 */
class KnittingItemBinding(
    view: View,
    @JvmField val image: ImageView,
    @JvmField val moreButton: View,
) : ViewDataBinding(null as Any?, view, 0) {
    /**
     * It starts at -1 (all bits set), and invalidateAll in init replaces that with 0x8.
     */
    @JvmField
    var dirtyFlags: Long = -1L

    /**
     * This is a plain property: assigning it sets no flag. A new value reaches the view on the
     * next executeBindings whose flags hold its bit or 0x8, for example after invalidateAll.
     */
    var onItemClick: View.OnClickListener? = null
    var onMoreClick: View.OnClickListener? = null
    var imagePath: String? = null

    init {
        setRootTag(view)
        invalidateAll()
    }

    /**
     * Widened to public so code outside the binding can schedule a rebind.
     */
    public override fun requestRebind() {
        super.requestRebind()
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun invalidateAll() {
        synchronized(this) {
            // Only the first-pass bit is set, and every branch in executeBindings tests it, so one
            // pass reapplies all three.
            dirtyFlags = 0x8L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return dirtyFlags != 0L
        }
    }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean = false

    /**
     * Example: flags 0x8 match 0x9, 0xC and 0xA, so all three updates run. Flags 0x2 alone match
     * only 0xA and just reload the image.
     */
    override fun executeBindings() {
        var flags: Long
        synchronized(this) {
            // Flags are read and cleared under the lock, so a bit set during the view updates
            // below is kept for the next pass.
            flags = dirtyFlags
            dirtyFlags = 0
        }
        if (flags and 0x9L != 0L) {
            root.setOnClickListener(onItemClick)
        }
        if (flags and 0xCL != 0L) {
            moreButton.setOnClickListener(onMoreClick)
        }
        if (flags and 0xAL != 0L) {
            CompatUtils.loadImage(image, imagePath)
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): KnittingItemBinding {
            val root = inflater.inflate(R.layout.mywork_coloring_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return KnittingItemBinding(root, root.findViewById(R.id.coloringImage), root.findViewById(R.id.coloringMore))
        }
    }
}
