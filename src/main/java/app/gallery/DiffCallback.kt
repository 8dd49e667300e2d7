/*
 * Supplies DiffUtil comparisons for many list types from one class, where kind decides which item
 * class both arguments are cast to. areItemsTheSame matches items by a stable key for each type.
 * areContentsTheSame mostly uses equals, which for data classes compares every property. Any kind
 * outside 0 to 12 is treated as GameModeItem.
 */
package app.gallery

import androidx.recyclerview.widget.DiffUtil
import com.dradenex.coloring.crossstitch.ColorItem as RegionItem
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.model.Transaction
import com.dradenex.coloring.crossstitch.model.Work
import app.export.FilterItem
import app.coloring.download.ColoringImage
import app.colorpicker.ColorItem
import data.CategoryItem
import app.data.PictureItem
import model.ShareItem
import ui.purchase.PurchaseItem
import app.dialog.GameModeItem

/**
 * Diff callback shared by several lists; [kind] selects the item type being compared.
 */
class DiffCallback<T : Any>(val kind: Int) : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(
        oldItem: T,
        newItem: T
    ): Boolean {
        // The key depends on the type: id for most types, key for ColoringImage, wid for Work, sku
        // for purchases, title for filters, wordIdx for region items, name for palette colors,
        // kind for share items and level for game modes. Items with equal keys are updated or
        // moved, not removed and reinserted.
        return when (kind) {
            0 -> (oldItem as Group).id == (newItem as Group).id
            1 -> (oldItem as Picture).id == (newItem as Picture).id
            2 -> (oldItem as PictureItem).id == (newItem as PictureItem).id
            3 -> (oldItem as CategoryItem).id == (newItem as CategoryItem).id
            4 -> (oldItem as Picture).id == (newItem as Picture).id
            5 -> (oldItem as ColoringImage).key == (newItem as ColoringImage).key
            6 -> (oldItem as Work).wid == (newItem as Work).wid
            7 -> (oldItem as PurchaseItem).sku == (newItem as PurchaseItem).sku
            8 -> (oldItem as Transaction).id == (newItem as Transaction).id
            9 -> (oldItem as FilterItem).title == (newItem as FilterItem).title
            10 -> (oldItem as RegionItem).wordIdx == (newItem as RegionItem).wordIdx
            11 -> (oldItem as ColorItem).name == (newItem as ColorItem).name
            12 -> (oldItem as ShareItem).kind == (newItem as ShareItem).kind
            else -> (oldItem as GameModeItem).level == (newItem as GameModeItem).level
        }
    }

    override fun areContentsTheSame(
        oldItem: T,
        newItem: T
    ): Boolean {
        return when (kind) {
            0 -> (oldItem as Group) == (newItem as Group)
            1 -> (oldItem as Picture) == (newItem as Picture)
            2 -> (oldItem as PictureItem) == (newItem as PictureItem)
            3 -> (oldItem as CategoryItem) == (newItem as CategoryItem)
            // Kind 4 also counts two pictures as unchanged when id and src match and neither has a
            // workPath. For example, two pictures with the same id and src, both with workPath
            // null, give true even if another property differs, so such an item is not rebound.
            4 -> {
                val oldObj = oldItem as Picture
                val newObj = newItem as Picture
                if (oldObj == newObj) true
                else {
                    oldObj.id == newObj.id && oldObj.src == newObj.src &&
                            oldObj.workPath == null && newObj.workPath == null
                }
            }

            5 -> (oldItem as ColoringImage) == (newItem as ColoringImage)
            6 -> (oldItem as Work) == (newItem as Work)
            7 -> (oldItem as PurchaseItem) == (newItem as PurchaseItem)
            8 -> (oldItem as Transaction) == (newItem as Transaction)
            9 -> (oldItem as FilterItem) == (newItem as FilterItem)
            10 -> {
                val old = oldItem as RegionItem
                val new = newItem as RegionItem
                old == new
            }

            11 -> (oldItem as ColorItem) == (newItem as ColorItem)
            12 -> (oldItem as ShareItem) == (newItem as ShareItem)
            else -> (oldItem as GameModeItem) == (newItem as GameModeItem)
        }
    }
}
