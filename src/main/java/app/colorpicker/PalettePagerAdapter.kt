package app.colorpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.gallery.DiffCallback
import com.dradenex.coloring.R
import com.dradenex.coloring.colorpicker.PickerView
import com.dradenex.coloring.editor.ColoringViewModel

/**
 * The editor's palette pager: one PickerView page per palette of the view model's list. The balls
 * of each page report to listener.
 */
class PalettePagerAdapter(val viewModel: ColoringViewModel) : ListAdapter<Any, PickerViewHolder>(DiffCallback<Any>(11)) {
    var listener: ColorPaletteHost? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.palette_page, parent, false)
        val holder = PickerViewHolder(view)
        holder.picker = view as PickerView
        return holder
    }

    override fun onBindViewHolder(holder: PickerViewHolder, position: Int) {
        val item = getItem(position) as ColorItem
        holder.picker.bindPalette(item, true)
        holder.picker.pickerChangedListener = listener?.let { PickerChangedListener(it, holder) }
    }
}
