/*
 * Keeps a row's binding and the click callback the adapter invokes on presses.
 */
package app.dialog

import app.ui.binding.GameModeItemBinding
import androidx.recyclerview.widget.RecyclerView

class GameModeViewHolder(val binding: GameModeItemBinding, val itemClick: (GameModeItem) -> Unit) : RecyclerView.ViewHolder(binding.root )
