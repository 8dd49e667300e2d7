package com.dradenex.coloring.crossstitch.ui.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.lifecycle.HiltViewModel
import cloud.dalvetec.BillRepository
import cloud.dalvetec.GameStateRepository
import javax.inject.Inject

@HiltViewModel
class PurchaseViewModel @Inject constructor(val repository: BillRepository, 
                                            private val gameStateRepository: GameStateRepository) : ViewModel() {
    
    /**
     * Both maps are keyed by product id, and a missing id yields null. "weekly" has a price label
     * but no icon.
     */
    companion object {
        val iconResIds = HashMap<String, Int>().apply {
            this.put("monthly", R.drawable.ic_subscribe)
            this.put("yearly", R.drawable.ic_subscribe)
            this.put("special_offer", R.drawable.ic_sale)
            this.put("beans_level1", R.drawable.bean1)
            this.put("beans_level2", R.drawable.bean2)
            this.put("beans_level3", R.drawable.bean3)
            this.put("beans_level4", R.drawable.bean4)
        }
        
        val priceLabelResIds = HashMap<String, Int>().apply{
            this.put("weekly",  R.string.weekly_price)
            this.put("monthly", R.string.monthly_price)
            this.put("yearly",  R.string.yearly_price)
            this.put("special_offer",R.string.bundle_price)
            this.put("beans_level1",   R.string.beans_price1)
            this.put("beans_level2",   R.string.beans_price2)
            this.put("beans_level3",   R.string.beans_price3)
            this.put("beans_level4",   R.string.beans_price4)
        }
        
    }

    suspend fun refresh(){
        repository.refreshAll()
    }
    
    /**
     * Whether the user owns the product; for a plan, whether its subscription is active. id must
     * be a known product, or !! throws.
     */
    fun getProductFlow(id:String):LiveData<Boolean> = repository.dataSource.purchased[id]!!.asLiveData()
    
    /**
     * The products of each purchase once Play has consumed it (the bean packs). The repository
     * credits their beans to the wallet; these only tell the screens.
     */
    val productsState: LiveData<List<String>> = repository.dataSource.consumedPurchases.asLiveData()
    /** How many products each consumed purchase held, so a positive count is a purchase gone through. */
    val purchaseStatusFlow: LiveData<Int> = productsState.map { it.size }
    
}
