/*
 * Holds one share row's views and the callback for clicks on that row.
 */
package app.media

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemShareBinding
import model.ShareItem

class ShareItemViewHolder(
    val binding: ItemShareBinding,
    val onItemClick: (ShareItem) -> Unit
) : RecyclerView.ViewHolder(binding.root)
