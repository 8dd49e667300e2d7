/*
 * Holds the full purchase item row and, once at creation, gives its binding a
 * MultiActionClickListener built from this holder with action 4. PurchaseAdapter fills the rest of
 * the binding on each bind.
 */
package ui.purchase

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery.MultiActionClickListener
import app.ui.binding.DialogPurchaseItemBinding
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel

class PurchaseItemViewHolder(
    val binding: DialogPurchaseItemBinding,
    val viewModel: PurchaseViewModel,
    val activity: FragmentActivity
) : RecyclerView.ViewHolder(binding.root) {
    init {
        val clickListener = MultiActionClickListener(this, 4)
        binding.clickListener = clickListener
    }


}
