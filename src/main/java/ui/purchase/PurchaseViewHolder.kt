/*
 * Holds the compact purchase row and, once at creation, gives its binding a
 * MultiActionClickListener built from this holder with action 3.
 */
package ui.purchase

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery.MultiActionClickListener
import app.ui.binding.ItemBeansPurchaseBinding
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel

class PurchaseViewHolder(
    val binding: ItemBeansPurchaseBinding,
    val viewModel: PurchaseViewModel,
    val activity: FragmentActivity
) : RecyclerView.ViewHolder(binding.root) {

    init {
        val onClickListener = MultiActionClickListener(this, 3)
        binding.clickListener = onClickListener
    }
}
