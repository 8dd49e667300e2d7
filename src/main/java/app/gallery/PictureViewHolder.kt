/*
 * Holds a tile's binding and the click callback that PictureClickListener invokes; the view model
 * is taken but not stored.
 */
package app.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import databinding.PictureItemBinding

class PictureViewHolder(
    val binding: PictureItemBinding,
    viewModel: PictureListViewModel,
    val itemClick: (View, Picture, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root)
