package ui.purchase

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Transaction
import com.google.android.material.card.MaterialCardView
import delegates.ViewModelDelegate
import util.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One row per Transaction. Item identity and change detection come from the diff callback passed
 * in.
 */
class TransactionAdapter(diffCallback: DiffUtil.ItemCallback<Transaction>) :
    ListAdapter<Transaction, TransactionViewHolder>(diffCallback) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TransactionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_beans_transaction, parent, false)
        // Id reported when a required child view is missing
        var missingId = 2131296403
        val balanceText = ViewUtils.findChildViewById(itemView, 2131296403) as TextView?
        if (balanceText != null) {
            // missingId is advanced before each lookup, so the exception below names the first
            // view that was not found.
            missingId = 2131296414
            val beansText = ViewUtils.findChildViewById(itemView, 2131296414) as TextView?
            if (beansText != null) {
                missingId = 2131296552
                val dateText = ViewUtils.findChildViewById(itemView, 2131296552) as TextView?
                if (dateText != null) {
                    missingId = 2131296715
                    if (ViewUtils.findChildViewById(itemView, 2131296715) as MaterialCardView? != null) {
                        missingId = 2131297267
                        val typeText = ViewUtils.findChildViewById(itemView, 2131297267) as TextView?
                        if (typeText != null) {
                            val binding = ViewModelDelegate(
                                itemView as LinearLayout,
                                balanceText,
                                beansText,
                                dateText,
                                typeText,
                                8
                            )
                            val viewHolder: TransactionViewHolder = TransactionViewHolder(binding)
                            return viewHolder
                        }
                    }
                }
            }
        }
        // Reached only when one of the five lookups returned null. getResourceName turns the id
        // into a readable name for the message.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction: Transaction = getItem(position)
        val binding: ViewModelDelegate = holder.binding

        val context: Resources = (binding.root as LinearLayout).resources
        // typeDescription is used as a string resource id, so getString throws if it is not a
        // valid string resource.
        val type: String = context.getString(transaction.typeDescription)
        (binding.typeText as TextView).text = type

        // Month comes before day and hours use the 24-hour clock. createTime is read as epoch
        // milliseconds and formatted in the device's default time zone and locale.
        val simpleDateFormat = SimpleDateFormat("MM-dd-yyyy HH:mm:ss")
        val formattedDate: String = simpleDateFormat.format(Date(transaction.createTime))
        (binding.dateText as TextView).text = formattedDate

        val beansText = binding.beansText as TextView
        // Only positive amounts get an explicit "+". For example, 50 shows "+50", 0 shows "0" and
        // -20 shows "-20".
        if (transaction.beans > 0) {
            beansText.text = "+" + transaction.beans.toString()
        } else {
            beansText.text = transaction.beans.toString()
        }

        (binding.balanceText as TextView).text = context.getString(R.string.balance, transaction.balance)
    }

}
