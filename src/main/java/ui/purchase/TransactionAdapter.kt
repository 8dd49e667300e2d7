/*
 * Shows transaction history rows in a RecyclerView, and ListAdapter uses the supplied item
 * callback to work out list changes. onCreateViewHolder inflates each row and looks up its child
 * views one at a time. It builds the binding only when every view is present; otherwise it throws
 * a NullPointerException naming the first missing view. onBindViewHolder writes the type label,
 * the creation time, the signed bean change and the balance afterwards.
 */
package ui.purchase

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBindings
import app.ui.binding.ItemBeansTransactionBinding
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Transaction
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Date

class TransactionAdapter(diffCallback: DiffUtil.ItemCallback<Transaction>) :
    ListAdapter<Transaction, TransactionViewHolder>(diffCallback) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TransactionViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_beans_transaction, parent, false)
        // Id reported when a required child view is missing
        var missingId = R.id.balance_text
        // Each step first moves missingId to the id it is about to check, so a failed check leaves
        // missingId naming that view. For example, a row with no date_text fails with the
        // date_text resource name.
        val balanceText = ViewBindings.findChildViewById<TextView>(itemView, R.id.balance_text)
        if (balanceText != null) {
            missingId = R.id.beans_text
            val beansText = ViewBindings.findChildViewById<TextView>(itemView, R.id.beans_text)
            if (beansText != null) {
                missingId = R.id.date_text
                val dateText = ViewBindings.findChildViewById<TextView>(itemView, R.id.date_text)
                if (dateText != null) {
                    missingId = R.id.item_card
                    // item_card must exist but is not kept in the binding.
                    if (ViewBindings.findChildViewById<MaterialCardView>(itemView, R.id.item_card) != null) {
                        missingId = R.id.type_text
                        val typeText = ViewBindings.findChildViewById<TextView>(itemView, R.id.type_text)
                        if (typeText != null) {
                            val binding = ItemBeansTransactionBinding(
                                itemView as LinearLayout,
                                balanceText,
                                beansText,
                                dateText,
                                typeText
                            )
                            val viewHolder: TransactionViewHolder = TransactionViewHolder(binding)
                            return viewHolder
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction: Transaction = getItem(position)
        val binding: ItemBeansTransactionBinding = holder.binding

        val context: Resources = binding.root.resources
        // typeDescription is used as a string resource id.
        val type: String = context.getString(transaction.typeDescription)
        binding.typeText.text = type

        // A new formatter is made on each bind. It puts the month first, uses a 24-hour clock and
        // follows the default locale and time zone, and Date reads createTime as milliseconds
        // since the epoch.
        val simpleDateFormat = SimpleDateFormat("MM-dd-yyyy HH:mm:ss")
        val formattedDate: String = simpleDateFormat.format(Date(transaction.createTime))
        binding.dateText.text = formattedDate

        val beansText = binding.beansText
        // Only positive changes get a sign added: 5 shows as +5, while -3 stays -3 and 0 stays 0.
        if (transaction.beans > 0) {
            beansText.text = "+" + transaction.beans.toString()
        } else {
            beansText.text = transaction.beans.toString()
        }

        // The balance fills the argument of the R.string.balance format string.
        binding.balanceText.text = context.getString(R.string.balance, transaction.balance)
    }

}
