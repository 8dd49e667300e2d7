/*
 * Shows Work items in the grid, diffed by the given callback. Each holder receives the adapter's
 * two callbacks at creation. Each bind sets five binding variables, a category icon chosen by
 * color count and a level label built from size and color count, then applies them immediately.
 */
package gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MyWorkItemBinding
import app.ui.binding.MyWorkItemBindingImpl
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Work

/**
 * RecyclerView adapter for the work grid. Binds the click listeners and the Work fields onto the
 * item's data binding.
 */
class WorkAdapter(
    config: DiffUtil.ItemCallback<Work>,
) : ListAdapter<Work, RecyclerView.ViewHolder>(config) {

    var itemClick: Function3<View, Work, Int, Unit>? = null
    var itemMoreClick: Function3<View, Work, Int, Unit>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = MyWorkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Both callbacks must already be set, or the !! throws, and reassigning them later does
        // not reach existing holders.
        return WorkViewHolder(binding, itemClick!!, itemMoreClick!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val work = getItem(position)
        val viewHolder = holder as WorkViewHolder
        val rootBinding = viewHolder.binding
        // The cast requires the inflated binding to be MyWorkItemBindingImpl, whose dirtyFlags
        // field is written directly below.
        val binding = rootBinding as MyWorkItemBindingImpl

        // Each variable: store it, mark it dirty, notify its binding id and request a rebind.
        binding.onItemClick = WorkClickListener(viewHolder, work, position, 0)
        synchronized(binding) {
            binding.dirtyFlags = binding.dirtyFlags or 8L
        }
        binding.notifyPropertyChanged(1)
        binding.requestRebind()

        // The icon follows the color count: up to 32 is blue, 33 to 64 green and above 64 orange.
        // The same thresholds add 1, 2 or 3 to the level.
        binding.categoryIcon = if (work.colorCount <= 32) {
            R.drawable.work_item_category_blue
        } else if (work.colorCount <= 64) {
            R.drawable.work_item_category_green
        } else {
            R.drawable.work_item_category_orange
        }
        synchronized(binding) {
            binding.dirtyFlags = binding.dirtyFlags or 0x10L
        }
        binding.notifyPropertyChanged(21)
        binding.requestRebind()

        // Size step (0, 3, 6, 9) plus the color step (1..3) gives the level shown as "L<n>".
        val categoryIdx = if (work.height < 240 && work.width < 240) {
            if (work.height < 200 && work.width < 200) {
                if (work.height < 160 && work.width < 160) {
                    0
                } else {
                    3
                }
            } else {
                6
            }
        } else {
            9
        }

        val categoryCount = if (work.colorCount <= 32) {
            categoryIdx + 1
        } else if (work.colorCount <= 64) {
            categoryIdx + 2
        } else {
            categoryIdx + 3
        }
        // The level text is set directly on the view rather than through a binding variable, so it
        // takes effect without a dirty flag.
        rootBinding.levelText.text = "L$categoryCount"

        binding.onMoreClick = WorkClickListener(viewHolder, work, position, 1)
        synchronized(binding) {
            binding.dirtyFlags = binding.dirtyFlags or 4L
        }
        binding.notifyPropertyChanged(2)
        binding.requestRebind()
        binding.picPath = work.picPath
        synchronized(binding) {
            binding.dirtyFlags = binding.dirtyFlags or 0x20L
        }
        binding.notifyPropertyChanged(10)
        binding.requestRebind()
        val knittingPath = work.knittingPath
        binding.knittingPath = knittingPath
        synchronized(binding) {
            binding.dirtyFlags = binding.dirtyFlags or 1L
        }
        binding.notifyPropertyChanged(25)
        binding.requestRebind()

        rootBinding.executePendingBindings()
    }
}
