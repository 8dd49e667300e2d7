/*
 * Shows purchase items in a RecyclerView and uses each item's itemType as the view type, so
 * creation and binding pick the same layout. onCreateViewHolder inflates a header (0), a compact
 * purchase row (1) or a full item row (any other value). Each binding is tied to the parent's
 * view-tree lifecycle owner. onBindViewHolder casts the holder back and fills its binding with the
 * SKU and a fresh PurchaseItemViewModel built on the shared view model's repository.
 */
package ui.purchase

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.DiffCallback
import app.ui.binding.DialogPurchaseItemBinding
import app.ui.binding.ItemBeansPurchaseBinding
import app.ui.binding.ItemBeansPurchaseHeaderBinding
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel
import items.PurchaseItemViewModel

class PurchaseAdapter(
    val viewModel: PurchaseViewModel,
    val activity: FragmentActivity
) : ListAdapter<PurchaseItem, RecyclerView.ViewHolder>(DiffCallback(7)) {

    /**
     * The value returned here reaches onCreateViewHolder as viewType. Both when blocks must
     * therefore map the same numbers to the same holder classes, or the casts in onBindViewHolder
     * throw.
     */
    override fun getItemViewType(position: Int): Int {
        val item: PurchaseItem = getItem(position)
        return item.itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: PurchaseItem = getItem(position)
        when (item.itemType) {
            1 -> {
                val holderSub = holder as PurchaseViewHolder
                // Width and height use the same dimension, which bounds the icon to a square.
                holderSub.binding.icon
                    .setMaxWidth(holderSub.activity.getResources().getDimensionPixelOffset(R.dimen.sound_pack_icon_size))
                holderSub.binding.icon.setMaxHeight(
                    holderSub.activity.getResources().getDimensionPixelOffset(R.dimen.sound_pack_icon_size))

                holderSub.binding.sku = (item.sku)
                // A new item view model is built on every bind, including when a recycled holder
                // is bound again.
                holderSub.binding.itemViewModel = PurchaseItemViewModel(item.sku, holderSub.viewModel.repository)
            }

            // The header binds no item data; its holder sets up its click listener in init.
            0 -> {
                val holderSub = holder as PurchaseHeaderViewHolder
            }

            else -> {
                val holderSub = holder as PurchaseItemViewHolder
                holderSub.binding.icon.setMaxWidth(holderSub.activity.getResources().getDimensionPixelOffset(R.dimen.sound_pack_icon_size))
                holderSub.binding.icon.setMaxHeight(
                    holderSub.activity.getResources().getDimensionPixelOffset(R.dimen.sound_pack_icon_size)
                )
                // Every SKU reaching this branch needs an entry in iconResIds; otherwise the !!
                // throws a NullPointerException.
                holderSub.binding.icon.setImageResource(PurchaseViewModel.iconResIds[item.sku]!!)
                holderSub.binding.description.setText(item.description)
                holderSub.binding.sku = (item.sku)
                holderSub.binding.itemViewModel = PurchaseItemViewModel(item.sku, holderSub.viewModel.repository)

                // Only the full row turns on the price and gets the shared view model.
                holderSub.binding.showPrice = (true)
                holderSub.binding.viewModel = holderSub.viewModel
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity: FragmentActivity = this.activity
        val viewModel: PurchaseViewModel = this.viewModel
        when (viewType) {
            1 -> {
                val binding = ItemBeansPurchaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // With a lifecycle owner set, the binding observes LiveData expressions; if the
                // parent has no view-tree owner this is null, and those expressions do not update.
                binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
                return PurchaseViewHolder(binding, viewModel, activity)
            }

            0 -> {
                val binding = ItemBeansPurchaseHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
                return PurchaseHeaderViewHolder(binding, viewModel, activity)
            }

            else -> {
                val binding = DialogPurchaseItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
                return PurchaseItemViewHolder(binding, viewModel, activity)
            }
        }

    }
}
