/*
 * Binds pictures to tiles with data binding. Every holder takes the itemClick callback at
 * creation, and every bound tile sends its clicks back through it.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import databinding.PictureItemBinding

class PictureListAdapter(val viewModel: PictureListViewModel) :
    ListAdapter<Picture, PictureViewHolder>(DiffCallback(1)) {
    /**
     * Holders capture this value when they are created, so assigning a new callback later reaches
     * only holders made after that.
     */
    var itemClick: (View, Picture, Int) -> Unit = AdapterItemClickHandler(1)
    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.src = item.getAbsoluteSrcPath()
        // The listener is rebuilt on each bind, so it keeps the position from this bind and not
        // the item's later position.
        holder.binding.clickListener = PictureClickListener(holder, item, position)
        // This applies the image path right away, so a recycled tile never shows its previous
        // picture for a frame.
        holder.binding.executePendingBindings()
    }

    override 
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder =
        LayoutInflater.from(parent.context).let { inflater ->
            val binding = PictureItemBinding.inflate(inflater, parent, false).apply {
                // The view tree's lifecycle owner lets LiveData used in the layout update while
                // the screen is active.
                lifecycleOwner = parent.findViewTreeLifecycleOwner()
            }
            PictureViewHolder(binding, viewModel, itemClick)
        }

}
