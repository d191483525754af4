/*
 * Receives the result of acknowledging a Play purchase and, on success, hands the purchase back to
 * InAppBilling so it can report ownership of the remove-ads product.
 */
package com.valrarel.fonttools.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * InAppBilling's acknowledge listener: `target` is the InAppBilling and `payload` the Purchase.
 */
public class AcknowledgeListener(val target: Any, val kind: Int, val payload: Any?) : AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        // Both casts fail with an exception if the constructor was given other types or a null
        // payload, so callers must pass exactly these.
        val billing = target as InAppBilling
        val purchase = payload as Purchase

        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only an OK response notifies the billing object; every other response code is
                // ignored.
                billing.notifyIfProductOwned(purchase)
            }
        }
    }
}
