package app.ui.binding

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * View binding of dialog_transaction: the transaction history list.
 */
class DialogTransactionBinding(
    private val rootView: LinearLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
