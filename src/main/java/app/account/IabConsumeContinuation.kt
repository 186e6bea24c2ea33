/*
 * Consumes a purchase while blocking the calling thread: only if a current purchase has the
 * transaction's SKU, it consumes by the transaction id as purchase token and returns true only for
 * an OK response.
 */
package app.account

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.consumePurchase
import com.evritro.common.model.productmanager.PurchaseTransaction
import kotlinx.coroutines.runBlocking

internal fun IabHelperWrapper.consume(transaction: PurchaseTransaction): Boolean {

    var consumed = false

    runBlocking {

        val purchases = getAllPurchases()

        purchases.firstOrNull { p -> p.sku == transaction.sku } ?: return@runBlocking

        // A null client also gives false.
        consumed = billingClient?.let { b ->
            b.consumePurchase(ConsumeParams.newBuilder().also { p -> p.setPurchaseToken(transaction.transactionId) }
                    .build())
        }?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK
    }

    return consumed
}
