package com.dradenex.coloring.crossstitch

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.suspendCancellableCoroutine
import prefs.PrefUtils
import kotlin.coroutines.resume

/**
 * Asks Play which subscriptions the user holds: any purchased one makes the user VIP. Without an
 * answer from Play the stored flag stays as it is.
 */
class PremiumStatusHelper {

    suspend fun checkPremiumStatus() {
        val app = KnittingApp.instance
        val client = BillingClient.newBuilder(app)
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        val connected = suspendCancellableCoroutine { continuation ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (continuation.isActive) continuation.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    if (continuation.isActive) continuation.resume(false)
                }
            })
        }
        if (!connected) {
            client.endConnection()
            return
        }
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val purchases = suspendCancellableCoroutine { continuation ->
            client.queryPurchasesAsync(params) { result, list ->
                continuation.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) list else null)
            }
        }
        client.endConnection()
        if (purchases != null) {
            KnittingApp.isVip = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            PrefUtils.putBoolean(app, "VIP", KnittingApp.isVip)
        }
    }
}
