package app.ui.binding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * View binding of item_beans_transaction: one bean transaction row (type, date, beans and the
 * balance after it).
 */
class ItemBeansTransactionBinding(
    private val rootView: LinearLayout,
    @JvmField val balanceText: TextView,
    @JvmField val beansText: TextView,
    @JvmField val dateText: TextView,
    @JvmField val typeText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
