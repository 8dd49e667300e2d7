package app.home

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BannerItemBinding

/** Holder of the home feed's carousel row. */
class CarouselViewHolder(val binding: BannerItemBinding) : RecyclerView.ViewHolder(binding.root)
