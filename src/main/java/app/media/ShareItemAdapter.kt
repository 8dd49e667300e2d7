/*
 * Shows ShareItem rows in a RecyclerView. Each row is inflated from item_share and checked for its
 * icon and title views. It is then wrapped in ItemShareBinding and a ShareItemViewHolder that
 * carries the constructor's click callback. On bind, the row gets its icon, background and label,
 * plus a fresh click listener.
 */
package app.media

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.ClickHandler
import app.gallery.DiffCallback
import com.dradenex.coloring.crossstitch.R
import app.ui.binding.ItemShareBinding
import model.ShareItem
import androidx.viewbinding.ViewBindings

class ShareItemAdapter(private val onItemClick: (ShareItem) -> Unit) :
    ListAdapter<ShareItem, RecyclerView.ViewHolder>(DiffCallback(12)) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false)
        // Id of the first required child view that is missing
        var missingId = R.id.icon
        // missingId starts as icon and moves to title only after the icon is found. So the
        // exception always names the first absent view.
        val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
        if (icon != null) {
            // The root must be a LinearLayout, and it fills both the root and container slots of
            // the binding.
            val container = view as LinearLayout
            val label = ViewBindings.findChildViewById<TextView>(view, R.id.title)
            if (label != null) {
                val binding = ItemShareBinding(container, icon, container, label)
                return ShareItemViewHolder(binding, onItemClick)
            }
            missingId = R.id.title
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shareItem = getItem(position)
        val viewHolder = holder as ShareItemViewHolder
        viewHolder.binding.icon.setImageDrawable(shareItem.icon)
        if (shareItem.backgroundRes != 0) {
            viewHolder.binding.icon.setBackgroundResource(shareItem.backgroundRes)
        } else {
            // Resource 0 clears the background, so a recycled row does not keep the previous
            // item's circle.
            viewHolder.binding.icon.setBackgroundResource(0)
        }
        viewHolder.binding.label.text = shareItem.label
        // A new listener is built on each bind so it captures this position's item, not one from
        // an earlier bind.
        viewHolder.binding.container.setOnClickListener(ClickHandler(11, viewHolder, shareItem))
    }
}
