package app.colorpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.DiffCallback
import app.gallery.ItemClickHandler
import com.dradenex.coloring.R
import com.dradenex.coloring.colorpicker.PickerView
import support.PageListener

/** The palette rows of one ColorPageFragment page; a click adds the palette to the editor. */
class UserPicturesObserver(callback: DiffCallback<Any>) : ListAdapter<Any, UserPicturesObserver.RowHolder>(callback) {
    @JvmField
    var listener: PageListener? = null

    fun submit(items: List<ColorItem>) = submitList(items)

    inner class RowHolder(view: View) : RecyclerView.ViewHolder(view), ColorPageCallback {
        override val section: PageListener? get() = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val row = LayoutInflater.from(parent.context).inflate(R.layout.palette_page, parent, false)
        // A page fills the editor's pager; a row of the list only takes its own height.
        row.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return RowHolder(row)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        (holder.itemView as PickerView).bindPalette(getItem(position) as ColorItem, false)
        holder.itemView.setOnClickListener(ItemClickHandler(position, 5, holder))
    }
}
