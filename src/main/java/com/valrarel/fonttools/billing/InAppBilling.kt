/*
 * Wraps a Play BillingClient to sell and restore one one-time product whose ID comes from
 * resources. start connects and, once setup succeeds, queries owned purchases. buy queries product
 * details and opens the purchase screen, and the outcome arrives in onPurchasesUpdated. Both paths
 * pass each purchase to handlePurchase, which skips unfinished ones, acknowledges new ones through
 * AcknowledgeListener and ends in notifyIfProductOwned. The connection from start must be up
 * before checkPurchased or run can succeed.
 */
package com.valrarel.fonttools.billing

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.valrarel.fonttools.R

/**
 * Play Billing for the one non-consumable remove-ads product (id: R.string.remove_ads_product_id).
 * productOwnedCallback runs once a purchase of it is found owned and acknowledged.
 */
class InAppBilling(private val activity: AppCompatActivity) : PurchasesUpdatedListener {
    val logTag = "InAppBilling"
    /**
     * If this is left null, ownership is found but never reported. It can fire more than once, for
     * example once from the restore query and again after a purchase.
     */
    var productOwnedCallback: (() -> Unit)? = null
    private val productId: String = activity.getString(R.string.remove_ads_product_id)

    /**
     * Registering this object as the listener routes every purchase-flow result to
     * onPurchasesUpdated. Because pending one-time purchases are enabled, a purchase may first
     * arrive PENDING, and handlePurchase ignores that state.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Connects, then restores an earlier purchase. */
    fun start() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                Log.i(logTag, "Setup finished: ${result.responseCode} ${result.debugMessage}")
                // Only a successful setup starts the restore query. A failed setup leaves the
                // client unused, and a disconnect is only logged.
                if (result.responseCode == BillingResponseCode.OK) checkPurchased()
            }

            override fun onBillingServiceDisconnected() {
                Log.i(logTag, "Service disconnected")
            }
        })
    }

    /** Restore: looks up the owned in-app purchases. */
    fun checkPurchased() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()
        ) { result, purchases ->
            Log.i(logTag, "Owned purchases: ${result.responseCode}, ${purchases.size}")
            // On any non-OK code the list is ignored, so nothing is acknowledged or reported.
            if (result.responseCode == BillingResponseCode.OK) purchases.forEach { handlePurchase(it) }
        }
    }

    /** Purchase flow for the remove-ads product. */
    fun run(activity: Activity) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId).setProductType(ProductType.INAPP).build()
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        ) { result, details ->
            val productDetails = details.firstOrNull()
            // An OK response with no details, for example for an unknown product ID, is handled
            // the same as an error.
            if (result.responseCode != BillingResponseCode.OK || productDetails == null) {
                Log.w(logTag, "Product unavailable: ${result.responseCode} ${result.debugMessage}")
            } else {
                val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                // Only the launch status is logged here; the purchase itself is delivered later to
                // onPurchasesUpdated.
                val flow = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
                Log.i(logTag, "Billing flow: ${flow.responseCode}")
            }
        }
    }

    fun buy() = run(activity)

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        Log.i(logTag, "Purchases updated: ${result.responseCode}")
        // purchases can be null. With a non-OK code, such as when the user cancels, nothing is
        // handled.
        if (result.responseCode == BillingResponseCode.OK) purchases?.forEach { handlePurchase(it) }
    }

    /** An unacknowledged purchase is acknowledged first; AcknowledgeListener then notifies on OK. */
    private fun handlePurchase(purchase: Purchase) {
        // Pending purchases stop here and are handled when a later update or restore reports them
        // as PURCHASED.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        if (purchase.isAcknowledged) notifyIfProductOwned(purchase)
        else billingClient.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
            AcknowledgeListener(this, 0, purchase)
        )
    }

    fun notifyIfProductOwned(purchase: Purchase) {
        // The state is checked again because AcknowledgeListener calls this directly. The product
        // filter is needed because every owned in-app purchase passes through, so a purchase that
        // lists only another product ID invokes nothing.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && productId in purchase.products)
            productOwnedCallback?.invoke()
    }
}
