/*
 * Holds one bean transaction row's binding, whose root becomes the item view.
 */
package ui.purchase

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemBeansTransactionBinding

class TransactionViewHolder(val binding: ItemBeansTransactionBinding) : RecyclerView.ViewHolder(binding.root)
