/*
 * Holds one category row's binding with the width and listeners that HomeAdapter hands every
 * category row it creates.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import app.support.TypedHolder
import app.ui.binding.ItemCategoryBinding
import app.wrapper.CategorySelectListener

class CategoryViewHolder(
    val binding: ItemCategoryBinding,
    val width: Int,
    val categorySelectListener: CategorySelectListener,
    val itemClickListener: TypedHolder
) : RecyclerView.ViewHolder(binding.root)
