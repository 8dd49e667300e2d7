/*
 * Binds GameModeItem rows to GameModeItemBinding views. onCreateViewHolder inflates a row and
 * gives the holder the click callback. onBindViewHolder fills the button, background, badge and
 * texts, and routes button clicks back to that callback with the bound item.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.DiffCallback
import app.ui.binding.GameModeItemBinding
import com.dradenex.coloring.crossstitch.R

class GameModeAdapter(private val itemClick: (GameModeItem) -> Unit) : ListAdapter<GameModeItem, RecyclerView.ViewHolder>(
    DiffCallback(13)) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val item = getItem(index)
        (holder as GameModeViewHolder).also {
            it.binding.run {
                // A disabled button gets no clicks, and the listener below checks enable again
                // before calling back.
                button.isEnabled=item.enable
                button.setOnClickListener {_->
                    if(item.enable){
                        it.itemClick(item)
                    }
                }
                button.setBackgroundResource(item.bgResId)
                // VIP-only rows read VIP, and every other row shows the unlock text, even one that
                // is already open.
                if (item.onlyForVip){
                    button.text = "VIP"
                }else{
                    button.setText(R.string.unlock)
                }
                backgroundView.setBackgroundResource(item.bgResId)
                badge.visibility = if (item.showBadge)View.VISIBLE else View.GONE

                // Level 3 shows as L3.
                levelText="L${item.level}"
                colorNumText=item.colorNumText
                stitchNumText=item.stitchNumText
                description=item.description
                // Applies the binding variables now instead of on the next frame, so a recycled
                // row does not keep showing the previous item's texts.
                executePendingBindings()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return GameModeViewHolder(
            binding = GameModeItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).apply {
                // Gives the binding the parent's view-tree lifecycle owner, which may be null.
                lifecycleOwner=parent.findViewTreeLifecycleOwner()
            },
            itemClick = itemClick
        )
    }

}
