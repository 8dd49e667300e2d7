/*
 * Holds a filter row's binding and the click callback it was given at creation.
 */
package app.export

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FilterItemBinding

class FilterViewHolder(val binding: FilterItemBinding, val itemClick: (Any?, Any?, Any?) -> Unit) : RecyclerView.ViewHolder(binding.root)
