/*
 * Connects to Play Billing when built and, once setup succeeds, loads product details and current
 * purchases. Purchases from that reload and from Play's purchase screen both go through process:
 * consumable ones are consumed and announced on consumedPurchases, the rest are marked owned,
 * recorded as the subscription when they are one, and acknowledged. Screens read the flows.
 */
package billing

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Date
import kotlin.coroutines.resume

/**
 * Play Billing for the shop: the details of each product, which ones the user owns, and the
 * purchases of consumable products once Play has consumed them. Nothing counts as bought unless
 * Play says so.
 */
class BillingDataSource(
    application: Application,
    private val inAppSkus: Array<String>,
    private val subscriptionSkus: Array<String>,
    private val autoConsumeSkus: Array<String>
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * This object is the purchase listener, so results of launchBillingFlow come back to
     * onPurchasesUpdated; with pending one-time purchases enabled, such purchases can arrive as
     * PENDING, which process skips.
     */
    private val billingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Product details by id; null until Play answers. */
    val skuDetails: Map<String, MutableStateFlow<SkuDetails?>> =
        (inAppSkus + subscriptionSkus).associateWith { MutableStateFlow<SkuDetails?>(null) }

    /** Whether the user owns each product (an active subscription or an unconsumed purchase). */
    val purchased: Map<String, MutableStateFlow<Boolean>> =
        (inAppSkus + subscriptionSkus).associateWith { MutableStateFlow(false) }

    /** The ids of consumable products, each time a purchase of them has been consumed. */
    val consumedPurchases = MutableSharedFlow<List<String>>(extraBufferCapacity = 8)

    /** The active subscription's plan and purchase date, null without one. */
    val subscription = MutableStateFlow<Pair<String, Date>?>(null)

    init {
        // Connecting starts here, so isReady stays false and refresh does nothing until setup has
        // finished.
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Runs in GlobalScope, apart from any screen's lifecycle; after a failed setup refresh
            // is not launched and the flows keep their initial values.
            GlobalScope.launch { refresh() }
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled or failed purchase, or a null list, changes nothing.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            process(purchases)
        }
    }

    /** Reloads the product details and the purchases; does nothing while Play is not connected. */
    suspend fun refresh() {
        if (!billingClient.isReady) return
        querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus)
        querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus)
        for (type in arrayOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
            val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
            // Turns the callback into a suspension; a non-OK answer resumes with null, so that
            // product type is skipped and its flows keep their last values.
            val purchases = suspendCancellableCoroutine { continuation ->
                billingClient.queryPurchasesAsync(params) { r, list ->
                    continuation.resume(if (r.responseCode == BillingClient.BillingResponseCode.OK) list else null)
                }
            }
            if (purchases != null) process(purchases)
        }
    }

    /** Opens Play's purchase screen for the product; nothing happens before its details are known. */
    fun purchase(sku: String, activity: Activity) {
        // An id outside both arrays has no entry, and a known id stays null until its details
        // arrive; either way no purchase screen opens.
        val details = skuDetails[sku]?.value ?: return
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }

    private suspend fun querySkuDetails(type: String, skus: Array<String>) {
        if (skus.isEmpty()) return
        val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus.toList()).build()
        val list = suspendCancellableCoroutine { continuation ->
            billingClient.querySkuDetailsAsync(params) { r, details ->
                continuation.resume(if (r.responseCode == BillingClient.BillingResponseCode.OK) details else null)
            }
        }
        list?.forEach { skuDetails[it.sku]?.value = it }
    }

    private fun process(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // A pending purchase is left alone until Play reports it again as purchased, through
            // onPurchasesUpdated or a later refresh.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            val products = purchase.products
            // If any product of the purchase is consumable, the whole purchase is consumed and
            // none of its products is marked owned.
            if (products.any { it in autoConsumeSkus }) {
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // Ids are emitted only after Play confirms the consume; on failure nothing is
                // emitted and the purchase stays unconsumed, so the next refresh finds it and
                // consumes it again.
                billingClient.consumeAsync(params) { r, _ ->
                    if (r.responseCode == BillingClient.BillingResponseCode.OK) consumedPurchases.tryEmit(products)
                }
            } else {
                // Only ids with an entry are set, and only to true; this class never sets an owned
                // flag back to false or clears subscription.
                products.forEach { purchased[it]?.value = true }
                products.firstOrNull { it in subscriptionSkus }?.let { subscription.value = it to Date(purchase.purchaseTime) }
                if (!purchase.isAcknowledged) {
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    // The result is ignored; a failed acknowledge leaves isAcknowledged false, so
                    // the next refresh tries again.
                    billingClient.acknowledgePurchase(params) { }
                }
            }
        }
    }

    companion object {
        /**
         * Volatile, so an assignment made on one thread is seen by readers on others.
         */
        @Volatile
        @JvmField
        var instance: BillingDataSource? = null
    }
}
