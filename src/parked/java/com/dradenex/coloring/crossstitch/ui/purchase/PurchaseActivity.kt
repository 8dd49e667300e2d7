package com.dradenex.coloring.crossstitch.ui.purchase

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.databinding.PurchaseActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.purchase.PurchaseAdapter
import ui.purchase.PurchaseItem

@AndroidEntryPoint
class PurchaseActivity : AppCompatActivity() {

    private lateinit var binding:PurchaseActivityBinding
    private val viewModel: PurchaseViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade pair is set before super.onCreate so it applies to this screen's opening
        // transition.
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation)
        super.onCreate(savedInstanceState)
        
        binding = PurchaseActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.menu_shopping)
        
        val adapter =  PurchaseAdapter(viewModel, this)
        binding.productRcv.setAdapter(adapter)
        
        // These ids must match keys in PurchaseViewModel's icon and price maps. The special offer
        // has no title and uses 1 as its third argument, the bean packs 2.
        val items = listOf(
            PurchaseItem("special_offer", null, 1),
            PurchaseItem("beans_level1", getString(R.string.title_pack1), 2),
            PurchaseItem("beans_level2", getString(R.string.title_pack2), 2),
            PurchaseItem("beans_level3", getString(R.string.title_pack3), 2),
            PurchaseItem("beans_level4", getString(R.string.title_pack4), 2),
        )
        adapter.submitList(items)
        
        // Product details are pushed into the existing adapter. notifyDataSetChanged redraws every
        // row because the submitted item list itself is unchanged.
        viewModel.productsState.observe(this, Observer { products -> 
            if(products !=null){
                val purchaseAdapter = binding.productRcv.adapter as PurchaseAdapter
                purchaseAdapter.submitProducts(products)
                purchaseAdapter.notifyDataSetChanged()
            }
        })
        
        // Only the first status in each emitted list is acted on. FinishPurchase closes this
        // screen after the toast.
        viewModel.purchaseStatusFlow.observe(this, Observer { list ->
            val status = list?.get(0)
            when(status){
                is PurchaseStatus.ShowPurchaseTip -> toast(status.tip)
                is PurchaseStatus.FinishPurchase -> {
                    toast(getString(R.string.tip_buy_success))
                    finish()
                }
                is PurchaseStatus.AcknowledgePurchase -> (binding.productRcv.adapter as PurchaseAdapter).showProgressDialog(status.shown)
                else -> {}
            }
        })
        
        // Observers are registered before refresh starts, so the results it produces reach them.
        lifecycleScope.launch(Dispatchers.IO) { viewModel.refresh() }
        
    }
    
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold_animation, R.anim.slide_out_right)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem):Boolean {
        when (menuItem.itemId) {
          android.R.id.home -> {
            finish()
          }
        }
        return super.onOptionsItemSelected(menuItem)
    }

}
