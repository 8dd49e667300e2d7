/*
 * Shows the shop: a special offer and four bean packs, each row reading its price and state
 * through PurchaseViewModel. The activity wires Hilt by hand: get() supplies its generated
 * component, the view model factory is wrapped, and a context listener is registered in init.
 * onCreate submits a fixed product list, observes purchaseStatusFlow to toast and close after a
 * purchase, and starts a billing refresh on the IO dispatcher.
 */
package com.dradenex.coloring.crossstitch.ui.purchase

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.R
import app.coloring.supplier.Supplier
import app.gallery.ContextAvailableDispatcher
import app.ui.binding.PurchaseActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.purchase.PurchaseAdapter
import ui.purchase.PurchaseItem

@AndroidEntryPoint
class PurchaseActivity : AppCompatActivity(), Supplier {

    private lateinit var binding:PurchaseActivityBinding
    /**
     * Created through the overridden defaultViewModelProviderFactory, which is what lets Hilt
     * inject its repositories.
     */
    val viewModel: PurchaseViewModel by viewModels()

    /**
     * Lazy, so the manager is built on the first get() call and not while the activity is being
     * constructed.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }
    @JvmField var injected = false

    // Registered in init, so it runs as soon as onCreate makes a context available.
    init { addOnContextAvailableListener(ContextAvailableDispatcher(this, 3)) }

    /**
     * Returns the activity's generated component, built by the component manager.
     */
    override fun get(): Any = componentManager.generatedComponent()

    // Hilt wraps the default factory so that viewModels() can create the injected view model.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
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
        
        // Each id matches a key in PurchaseViewModel's icon and price maps; the special offer has
        // no title, unlike the four packs.
        val items = listOf(
            PurchaseItem("special_offer", null, 1),
            PurchaseItem("beans_level1", getString(R.string.title_pack1), 2),
            PurchaseItem("beans_level2", getString(R.string.title_pack2), 2),
            PurchaseItem("beans_level3", getString(R.string.title_pack3), 2),
            PurchaseItem("beans_level4", getString(R.string.title_pack4), 2),
        )
        adapter.submitList(items)
        
        // Each row shows its product's price through its own item view model. A purchase gone
        // through (a positive count) closes this screen after the toast.
        viewModel.purchaseStatusFlow.observe(this, Observer { count ->
            if (count > 0) {
                Toast.makeText(this, R.string.tip_buy_success, Toast.LENGTH_SHORT).show()
                // finish is overridden below, so closing here also plays the slide-out transition.
                finish()
            }
        })
        
        // Tied to lifecycleScope, so the refresh is cancelled if the activity is destroyed first.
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
        // The super result is returned even for home, after finish has already been called.
        return super.onOptionsItemSelected(menuItem)
    }

}
