/*
 * Shows ColoringImage items, imported as KnittingItem, in a RecyclerView diffed by the given
 * callback. Holders take the two click callbacks when they are created. Each bind wires per-item
 * listeners and the file image path into the generated item binding, then applies them at once.
 */
package gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.KnittingItemBinding
import app.coloring.download.ColoringImage as KnittingItem

class KnittingAdapter(
    config: DiffUtil.ItemCallback<KnittingItem>,
) : ListAdapter<KnittingItem, RecyclerView.ViewHolder>(config) {

    /**
     * Both callbacks must be set before the first holder is created, since onCreateViewHolder
     * dereferences them with !!. Holders keep the values they got at creation.
     */
    var itemClick: Function3<View, KnittingItem, Int, Unit>? = null
    var itemMoreClick: Function3<View, KnittingItem, Int, Unit>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = KnittingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return KnittingViewHolder(binding, itemClick!!, itemMoreClick!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val work = getItem(position)
        val viewHolder = holder as KnittingViewHolder
        val knitting = viewHolder.binding

        // Each variable: store it, mark it dirty, notify its binding id and request a rebind.
        knitting.onItemClick = ItemClickListener(viewHolder, work, position, 0)
        synchronized(knitting) {
            // The dirty bit is set under the binding's monitor, so it does not interleave with
            // other code that locks the same binding.
            knitting.dirtyFlags = knitting.dirtyFlags or 1L
        }
        knitting.notifyPropertyChanged(1)
        knitting.requestRebind()
        knitting.onMoreClick = ItemClickListener(viewHolder, work, position, 1)
        synchronized(knitting) {
            knitting.dirtyFlags = knitting.dirtyFlags or 4L
        }
        knitting.notifyPropertyChanged(2)
        knitting.requestRebind()
        knitting.imagePath = "file://" + work.path()
        synchronized(knitting) {
            knitting.dirtyFlags = knitting.dirtyFlags or 2L
        }
        knitting.notifyPropertyChanged(10)
        knitting.requestRebind()
        // The new values are applied right away, so a recycled row never shows the previous item's
        // image or listeners.
        knitting.executePendingBindings()
    }
}
