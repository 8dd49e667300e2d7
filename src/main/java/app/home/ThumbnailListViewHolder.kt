package app.home

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemPictureGridBinding

/** Holder of the home feed's thumbnail grid row; width picks the column count. */
class ThumbnailListViewHolder(val binding: ItemPictureGridBinding, val width: Int) : RecyclerView.ViewHolder(binding.root)
