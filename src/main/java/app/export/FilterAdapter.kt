/*
 * Shows FilterItem entries as cards in a RecyclerView and diffs list updates through the supplied
 * DiffUtil callback. onCreateViewHolder inflates filter_item and checks its child views into a
 * FilterItemBinding. onBindViewHolder fills each card from its item and routes row clicks to the
 * listener.
 */
package app.export

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.FilterItemBinding
import app.util.DensityUtils
import com.google.android.material.card.MaterialCardView
import com.dradenex.coloring.R

class FilterAdapter(config: DiffUtil.ItemCallback<FilterItem>) : ListAdapter<FilterItem, RecyclerView.ViewHolder>(config)  {
    /**
     * Lateinit, so it must be assigned before the first holder is created. Each holder keeps the
     * listener it got at creation, so reassigning this later doesn't reach existing holders.
     */
    lateinit var itemClickListener : (Any?, Any?, Any?) -> Unit

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position)
        val h = holder as FilterViewHolder

        // Passes the clicked view, the bound item and the position captured at this bind to the
        // holder's callback.
        holder.binding.layout.setOnClickListener { v -> h.itemClick(v, item, position) }
        holder.binding.icon.setImageResource(item.iconResId)
        holder.binding.premium.visibility = (if (item.premium) VISIBLE else GONE)
        holder.binding.title.text = item.title
        holder.binding.card.isChecked = item.checked
        // A checked card gets a 2 dp stroke converted to pixels. Unchecked resets it to 0, since
        // holders are recycled.
        if (item.checked) holder.binding.card.strokeWidth = DensityUtils.dpToPx(2) else holder.binding.card.strokeWidth = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_item, parent, false)
        val card = view as MaterialCardView
        // id reported when a required child view is missing
        var missingId = R.id.icon
        // Lookups run in the order icon, iv_premium, layout, title, and missingId advances before
        // each one, so it names the first view not found.
        val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
        if (icon != null) {
            missingId = R.id.iv_premium
            val premium = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_premium)
            if (premium != null) {
                missingId = R.id.layout
                val layout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout)
                if (layout != null) {
                    missingId = R.id.title
                    val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    if (title != null) {
                        return FilterViewHolder(
                            FilterItemBinding(card, card, icon, premium, layout, title),
                            itemClickListener
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Example: if layout is absent, missingId is R.id.layout, and its full resource name goes
        // into the message.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
