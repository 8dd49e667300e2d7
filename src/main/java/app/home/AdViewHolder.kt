package app.home

import androidx.recyclerview.widget.RecyclerView
import app.binding.AdBinding

/** Holder of the home feed's house-ad card. */
class AdViewHolder(val binding: AdBinding) : RecyclerView.ViewHolder(binding.root)
