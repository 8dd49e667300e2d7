package app.media

import androidx.recyclerview.widget.RecyclerView
import databinding.HelpDialogBinding
import model.ShareItem

/**
 * This holds the item binding and the click callback passed in by the adapter.
 */
class ShareItemViewHolder(
    val binding: HelpDialogBinding,
    val onItemClick: (ShareItem) -> Unit
) : RecyclerView.ViewHolder(binding.root)
