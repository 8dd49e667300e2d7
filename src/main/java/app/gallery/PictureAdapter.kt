/*
 * Shows pictures in a RecyclerView grid, setting each row's cover path, lock icon, square image
 * size and click listener on bind. Holders copy the adapter's width and callback when created, and
 * clicks read the callback from the holder, so itemClickCallback must be set before rows are
 * created.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Picture
import app.ui.binding.PictureItemBinding

class PictureAdapter(private val itemWidth : Int)
    : ListAdapter<Picture, RecyclerView.ViewHolder>(
    DiffCallback(1)) {

    var itemClickCallback: (View, Any?, Any?) -> Unit = AdapterItemClickHandler(0)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val picture = getItem(position)
        val viewHolder = holder as PictureCellViewHolder
        val binding = viewHolder.binding
        binding.path = picture.getCoverPath()
        // The lock shows only for paid pictures to non-VIP users, and hides once the picture's id
        // is in pendingRemovals; the price tag stays hidden either way.
        if (picture.price > 0 && !KnittingApp.isVip) {
            val price = picture.price.toString()
            val unlocked = KnittingApp.pendingRemovals.contains(picture.id)
            binding.lock.visibility = if (unlocked) View.GONE else View.VISIBLE
            binding.priceTag.visibility = View.GONE
        } else {
            binding.lock.visibility = View.GONE
            binding.priceTag.visibility = View.GONE
        }
        val galleryItemSpacing =
            binding.root.resources.getDimensionPixelOffset(R.dimen.gallery_item_spacing)

        // Three columns, or two when an item would get narrower than the album width
        var photoWidth = (viewHolder.availableWidth - galleryItemSpacing * 4) / 3
        // Example: an availableWidth of 1080 and spacing of 12 give (1080-48)/3 = 344; if
        // album_width is larger, (1080-36)/2 = 522 is used instead.
        if (photoWidth < binding.root.resources.getDimensionPixelOffset(R.dimen.album_width)) {
            photoWidth = (viewHolder.availableWidth - galleryItemSpacing * 3) / 2
        }
        val app = KnittingApp.instance
        binding.img.layoutParams.height = photoWidth
        binding.img.layoutParams.width = photoWidth

        binding.clickListener = PictureCellClickListener(
            viewHolder,
            binding,
            position,
            picture
        )

        // Applies the path and listener now rather than on the next frame, so a recycled row does
        // not briefly show its previous picture.
        binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = PictureItemBinding.inflate(inflater, parent, false)
        binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
        return PictureCellViewHolder(binding, itemClickCallback, itemWidth)
    }

}
