package app.ui.binding

import android.view.View
import app.compat.CompatUtils
import com.dradenex.coloring.crossstitch.R

/**
 * Binds a work: 0x8 onItemClick (the whole item), 0x4 onMoreClick, 0x10 categoryIcon, 0x20
 * picPath and 0x1 knittingPath (the stitched picture, shown instead of the source once there is
 * one). 0x40 is the first pass. The adapter sets a variable, marks its bit and asks for a rebind.
 */
class MyWorkItemBindingImpl(view: View) : MyWorkItemBinding(
    view,
    view.findViewById(R.id.workImage),
    view.findViewById(R.id.workCategory),
    view.findViewById(R.id.workLevel),
    view.findViewById(R.id.workMore),
) {
    @JvmField
    var dirtyFlags: Long = -1L

    var onItemClick: View.OnClickListener? = null
    var onMoreClick: View.OnClickListener? = null
    var categoryIcon: Int = 0
    var picPath: String? = null
    var knittingPath: String? = null

    init {
        setRootTag(view)
        invalidateAll()
    }

    public override fun requestRebind() {
        super.requestRebind()
    }

    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x40L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return dirtyFlags != 0L
        }
    }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() {
        var flags: Long
        synchronized(this) {
            flags = dirtyFlags
            dirtyFlags = 0
        }
        if (flags and 0x48L != 0L) {
            root.setOnClickListener(onItemClick)
        }
        if (flags and 0x44L != 0L) {
            moreButton.setOnClickListener(onMoreClick)
        }
        if (flags and 0x50L != 0L && categoryIcon != 0) {
            categoryView.setImageResource(categoryIcon)
        }
        if (flags and 0x61L != 0L) {
            CompatUtils.loadImage(image, knittingPath ?: picPath)
        }
    }
}
