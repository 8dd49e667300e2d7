/*
 * Builds a dialog that lists the user's bean transactions and keeps the list in step with the
 * database. onCreateDialog inflates the layout and checks its required child views. It then builds
 * an alert dialog around the layout, dims what lies behind it and styles the positive button when
 * the dialog shows. Next it observes the view model's purchase status and a Room flow over the
 * Transaction table, whose rows feed a TransactionAdapter. The binding is held from onCreateDialog
 * until onDestroyView clears it.
 */
package ui.purchase

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.room.coroutines.createFlow
import androidx.viewbinding.ViewBindings
import app.gallery.DiffCallback
import app.gallery.ObserverDelegate
import app.gallery.UiUpdateCallback
import app.state.MultiLambda
import app.ui.binding.DialogTransactionBinding
import com.dradenex.coloring.crossstitch.HiltDialogFragment
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import gallery.DialogClickListener

@AndroidEntryPoint
class TransactionHistoryDialogFragment : HiltDialogFragment() {

    /**
     * Scoped to this fragment; the view model is created the first time value is read.
     */
    private val viewModelDelegate: Lazy<PurchaseViewModel> = viewModels<PurchaseViewModel>()

    private var binding: DialogTransactionBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val itemView: View = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_transaction, null, false)
        // Id reported when a required child view is missing
        var missingId = R.id.description
        // Same lookup chain as the adapter: missingId moves ahead of each check, so a failure
        // reports the first missing view.
        if (ViewBindings.findChildViewById<TextView>(itemView, R.id.description) != null) {
            missingId = R.id.recycler_view
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(itemView, R.id.recycler_view)
            if (recyclerView != null) {
                missingId = R.id.title_text
                if (ViewBindings.findChildViewById<TextView>(itemView, R.id.title_text) != null) {
                    binding = DialogTransactionBinding(itemView as LinearLayout, recyclerView)

                    // The dialog is held in an ObjectRef so ButtonStyleListener reads the same
                    // reference once the dialog shows.
                    val dialogRef = Ref.ObjectRef<Dialog>()
                    val builder = MaterialAlertDialogBuilder(requireActivity())
                    builder.setView(binding!!.root)
                    // No listener is given; an AlertDialog button press still dismisses the
                    // dialog.
                    builder.setPositiveButton(R.string.transaction_history, null)
                    builder.setNegativeButton(R.string.close, DialogClickListener(this, 1))
                    val dialog: Dialog = builder.create()
                    dialogRef.element = dialog


                    val window = dialog.window
                    val params = window!!.attributes
                    // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND
                    // alone, and dimAmount 0.9 leaves the content behind the dialog almost hidden.
                    params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    params.dimAmount = 0.9f
                    (dialogRef.element as AlertDialog).window!!.attributes = params
                    (dialogRef.element as AlertDialog).setOnShowListener(
                        ButtonStyleListener(
                            0,
                            dialogRef,
                            this
                        )
                    )


                    // Both observers use this fragment as lifecycle owner, so updates stop once it
                    // is destroyed.
                    viewModelDelegate.value.purchaseStatusFlow
                        .observe(this, ObserverDelegate(2, UiUpdateCallback(this, 4)))


                    val adapter: TransactionAdapter = TransactionAdapter(DiffCallback(8))
                    binding!!.recyclerView.adapter = adapter
                    val dao = viewModelDelegate.value.repository.transactionDao
                    // Room's createFlow runs the MultiLambda(15) query again whenever the
                    // Transaction table changes. asLiveData then hands each result to the
                    // adapter's observer.
                    createFlow(dao.database, false, arrayOf("Transaction"), MultiLambda(15)).asLiveData()
                        .observe(this, ObserverDelegate(2, UiUpdateCallback(adapter, 5)))


                    // Returned only after the binding, styling and observers are all in place.
                    return dialogRef.element
                }
            }
        }
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * binding is cleared so the fragment does not hold the view tree after its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


}
