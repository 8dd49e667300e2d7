/*
 * Shows pictures in a grid, where each cell displays the saved work if there is one and otherwise
 * the source image. itemClickCallback is lateinit and is read in onCreateViewHolder, so it must be
 * assigned before the list first lays out.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.ClickHandler
import app.ui.binding.ItemPictureBinding
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.R

class PictureAdapter(config: DiffUtil.ItemCallback<Picture>) : ListAdapter<Picture, RecyclerView.ViewHolder>(config) {
    lateinit var itemClickCallback: (View, Picture) -> Unit

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pictureInfo = getItem(position)
        val pictureHolder = holder as BannerViewHolder
        val binding = pictureHolder.binding
        binding.root.resources.getDimensionPixelOffset(R.dimen.home_picture_spacing)
        // prefer the saved work over the source picture
        binding.path = if (pictureInfo.workPath != null) pictureInfo.workPath else pictureInfo.getAbsoluteSrcPath()
        // Cell clicks go through ClickHandler(2) with this holder and picture.
        binding.clickListener = ClickHandler(2, pictureHolder, pictureInfo)
        binding.executePendingBindings()
    }

    /**
     * Each holder captures the callback value at creation time, so reassigning itemClickCallback
     * later does not reach holders that already exist.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemPictureBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
        return BannerViewHolder(binding, itemClickCallback)
    }
}
