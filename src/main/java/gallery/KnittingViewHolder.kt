/*
 * Holds a knitting row's binding together with the item and more-click callbacks that the row's
 * listeners invoke.
 */
package gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.KnittingItemBinding
import app.coloring.download.ColoringImage as KnittingItem

class KnittingViewHolder(
    val binding: KnittingItemBinding,
    val itemClick: Function3<View, KnittingItem, Int, Unit>,
    val itemMoreClick: Function3<View, KnittingItem, Int, Unit>,
) : RecyclerView.ViewHolder(binding.root)
