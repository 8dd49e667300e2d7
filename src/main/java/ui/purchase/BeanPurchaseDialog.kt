/*
 * Shows a bean shop in a dimmed Material alert dialog: four bean packs go to a PurchaseAdapter
 * that shares the PurchaseViewModel, and the NotEnoughBeans argument picks the title and message.
 * After registering observers on purchase status and product state, it refreshes the view model on
 * the IO dispatcher. The binding lives from onCreateDialog to onDestroyView.
 */
package ui.purchase

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.home.FunctionObserver
import app.ui.binding.DialogBeanShopBinding
import com.dradenex.coloring.crossstitch.HiltDialogFragment
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BeanPurchaseDialog : HiltDialogFragment() {

    private var _binding: DialogBeanShopBinding? = null
    /**
     * Throws if read before onCreateDialog inflates the binding or after onDestroyView clears it.
     */
    private val binding: DialogBeanShopBinding get() = _binding!!
    val viewModel: PurchaseViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogBeanShopBinding.inflate(LayoutInflater.from(context))
        val adapter = PurchaseAdapter(viewModel, requireActivity())

        binding.recyclerView.adapter = adapter

        // All four packs pass the same item type, 2; only the sku and title string differ.
        val items = arrayOf(
            PurchaseItem("beans_level1", getString(R.string.beans_level1_title), 2),
            PurchaseItem("beans_level2", getString(R.string.beans_level2_title), 2),
            PurchaseItem("beans_level3", getString(R.string.beans_level3_title), 2),
            PurchaseItem("beans_level4", getString(R.string.beans_level4_title), 2)
        )
        items.asList().let { adapter.submitList(it) }
        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setView(binding.root)
        builder.setNegativeButton(R.string.close, null)
        val dialog = builder.create()
        val window = dialog.window!!
        val layoutParams = window.attributes
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone, and a
        // dimAmount of 0.9 darkens the screen behind almost fully.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.9f
        // Writing the attributes back makes the window apply the changed flags and dim amount.
        dialog.window!!.attributes = layoutParams
        val args = arguments;
        // With no arguments, or no NotEnoughBeans key, the dialog falls back to the regular shop
        // title and message.
        val notEnoughBeans = args?.getBoolean("NotEnoughBeans") ?: false
        if (notEnoughBeans) {
            binding.titleView.setText(R.string.not_enough_beans_title)
            binding.messageView.setText(R.string.not_enough_beans_message)
        } else {
            binding.titleView.setText(R.string.menu_more_beans)
            binding.messageView.setText(R.string.beans_purchase_dialog_message)
        }
        // Only a positive count shows the success toast. Zero or less stays silent. A consumed
        // pack closes the dialog and shows its beans; the repository has credited them already.
        viewModel.purchaseStatusFlow.observe(this, FunctionObserver(5, PurchaseFragmentCallback(this, 0)))
        viewModel.productsState.observe(this, FunctionObserver(5, PurchaseFragmentCallback(this, 1)))
        // The refresh runs off the main thread, and lifecycleScope cancels it if the fragment is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.refresh()
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
