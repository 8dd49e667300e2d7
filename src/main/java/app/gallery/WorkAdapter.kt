/*
 * Lists the user's works, binding each row's image path, a lock shown unless the item is imported,
 * and two click listeners. Both callbacks are lateinit and copied into each holder on creation, so
 * they must be assigned before the first row is created or access throws
 * UninitializedPropertyAccessException.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.data.PictureItem
import androidx.recyclerview.widget.DiffUtil
import app.ui.binding.MypicItemBinding

class WorkAdapter(diffCallback: DiffUtil.ItemCallback<PictureItem>) : ListAdapter<PictureItem, RecyclerView.ViewHolder>(diffCallback) {
    lateinit var itemClick: (View, Any?, Any?) -> Unit
    lateinit var itemMoreClick: (View, Any?, Any?) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MypicItemBinding.inflate(
            inflater, parent, false)
        binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
        return WorkViewHolder(
            binding,
            itemClick,
            itemMoreClick
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pictureItem = getItem(position)
        val viewHolder = holder as WorkViewHolder
        val binding = viewHolder.binding
        binding.path = pictureItem.src

        // Listeners are rebuilt on each bind so the clicked position and item match what the row
        // now shows; kind 0 routes to itemClick and 1 to itemMoreClick.
        binding.clickListener = WorkClickListener(viewHolder, pictureItem, position, 0)
        binding.moreClickListener = WorkClickListener(viewHolder, pictureItem, position, 1)
        binding.lock.visibility = if (pictureItem.imported) View.GONE else View.VISIBLE
        binding.executePendingBindings()
    }

}
