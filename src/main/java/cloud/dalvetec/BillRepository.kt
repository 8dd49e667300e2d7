package cloud.dalvetec

import app.data.GameDao
import app.gallery.PurchaseCollector
import billing.BillingDataSource
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.util.Date
import repository.productAmounts

/**
 * The shop over Play Billing: consumed bean packs are credited to the wallet, and the transaction
 * history reads the wallet's Transaction rows.
 */
class BillRepository(val dataSource: BillingDataSource, val gameStateRepository: GameStateRepository) {

    val transactionDao: GameDao get() = gameStateRepository.gameStateDao

    /** Play's details (price) of each product, null until known. */
    val skuMapToFlow: Map<String, Flow<SkuDetails?>> get() = dataSource.skuDetails

    /** The active subscription's plan ("weekly", "monthly", "yearly") and purchase date, or null. */
    val purchaseStatusFlow: Flow<Pair<String, Date>?> get() = dataSource.subscription

    init {
        GlobalScope.launch {
            dataSource.consumedPurchases.collect(PurchaseCollector(this@BillRepository, 3))
        }
    }

    suspend fun refreshAll() {
        dataSource.refresh()
    }

    companion object {
        // The consumable products are the ones productAmounts credits, all consumed at once.
        val INAPP_SKUS = productAmounts.keys.toTypedArray()
        val SUBSCRIPTION_SKUS = arrayOf("weekly", "monthly", "yearly")
        val AUTO_CONSUME_SKUS = INAPP_SKUS
    }
}
