/*
 * Shows the same shop list as PurchaseActivity, but inside a fragment whose view model is shared
 * with its host activity. The root view is inflated and the RecyclerView is looked up by id,
 * failing at once if the layout lacks it. Inside the context block, the adapter gets the product
 * list, purchases show a toast, and a billing refresh runs on IO.
 */
package com.dradenex.coloring.crossstitch.ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.dradenex.coloring.crossstitch.HiltFragment
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.purchase.PurchaseAdapter
import ui.purchase.PurchaseItem

@AndroidEntryPoint
class PurchaseFragment : HiltFragment(){
    
    /**
     * Scoped to the activity, so the activity and any fragment that asks the activity's store get
     * this same instance and see the same purchase state.
     */
    val viewModel: PurchaseViewModel by viewModels({requireActivity()})
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Despite its name this is the inflated root View, not a binding class, and it is what
        // onCreateView returns.
        val binding = inflater.inflate(R.layout.purchase_fragment, container, false)
        val rcv = ViewBindings.findChildViewById<RecyclerView>(binding, R.id.product_rcv)
                                ?: throw NullPointerException("Missing required view with ID: ".plus(binding.getResources().getResourceName(R.id.product_rcv)))
        // Inside run the context is the receiver, so getString and the toast use it; a null
        // context skips the whole setup and returns the bare view.
        context?.run {
            
            // The adapter gets the activity rather than the fragment.
            val adapter =  PurchaseAdapter(viewModel, requireActivity())
            rcv.setAdapter(adapter)
            
            val items = listOf(
                PurchaseItem("special_offer", null, 1),
                PurchaseItem("beans_level1", getString(R.string.title_pack1), 2),
                PurchaseItem("beans_level2", getString(R.string.title_pack2), 2),
                PurchaseItem("beans_level3", getString(R.string.title_pack3), 2),
                PurchaseItem("beans_level4", getString(R.string.title_pack4), 2),
                )
            adapter.submitList(items)
            
            // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
            // Each row shows its product's price through its own item view model.
            viewModel.purchaseStatusFlow.observe(viewLifecycleOwner, Observer { count ->
                // Unlike PurchaseActivity, a purchase gone through here only shows a toast and
                // leaves the screen open.
                if (count > 0) Toast.makeText(this, R.string.tip_buy_success, Toast.LENGTH_SHORT).show()
            })
            
            // Launched in the fragment's lifecycleScope, not the view's, so the refresh can
            // outlive a destroyed view until the fragment itself is destroyed.
            lifecycleScope.launch(Dispatchers.IO) { viewModel.refresh() }
        }
        
        return binding
    }

}
