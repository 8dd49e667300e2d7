package items

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import billing.ProductPriceSource
import cloud.dalvetec.BillRepository

/**
 * What one shop row shows of its product: the price Play lists for it ("" until known). sku must be
 * a product of the repository, or !! throws.
 */
class PurchaseItemViewModel(val sku: String, repository: BillRepository) {
    val price: LiveData<String> = ProductPriceSource(repository.skuMapToFlow[sku]!!, 1).asLiveData()
}
