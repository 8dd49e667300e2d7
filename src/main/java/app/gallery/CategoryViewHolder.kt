/*
 * Holds a group item binding, its category view model and a click listener, using the binding's
 * root as the item view.
 */
package app.gallery

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.GroupItemBinding
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryViewModel

class CategoryViewHolder(
    @JvmField val binding: GroupItemBinding,
    @JvmField val viewModel: CategoryViewModel,
    @JvmField val itemClickListener: GroupActionListener
) : RecyclerView.ViewHolder(binding.root)
