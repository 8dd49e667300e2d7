package com.dradenex.coloring.crossstitch.ui.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.lifecycle.HiltViewModel
import cloud.dalvetec.BillRepository
import cloud.dalvetec.GameStateRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.combine

@HiltViewModel
class PurchaseViewModel @Inject constructor(private val repository: BillRepository, 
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
     * id must be a key in both skuMapToFlow and iapMapSupply, or !! throws. The result is null
     * while the static info is null. Missing details give price "" and 0 micros. For example,
     * priceAmountMicros 990000 is 0.99 in the listed currency.
     */
    fun getProductFlow(id:String):LiveData<ProductInfo?>{
        val skuDetailFlow = repository.skuMapToFlow.get(id)!!
        val staticInfoFlow = repository.iapMapSupply.get(id)!!
        return staticInfoFlow.combine(skuDetailFlow){ haveRight, details ->
            haveRight?.let{
                it.copy(price = details?.price ?: "", priceAmountMicros = details?.priceAmountMicros?:0L)
            }
        }.asLiveData()
    }
    
    /**
     * Each read of these getters builds a new LiveData, so a caller should observe a single
     * instance.
     */
    val productsState: LiveData<List<ProductInfo>> get() = repository.productsFlow.asLiveData()
    val purchaseStatusFlow: LiveData<List<PurchaseStatus>> get() = repository.consumptionListFlow.asLiveData()
    
}
