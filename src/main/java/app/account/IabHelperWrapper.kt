/*
 * Wraps a Play Billing client for in-app products. Construction connects asynchronously, and
 * billingClient stays null until setup finishes, after a service disconnect and after
 * disconnect(). fetchInventory must run first, because it caches the product details that
 * launchPurchaseFlow and containsSku look up. Purchase results arrive in onPurchasesUpdated and
 * reach purchaseListener as PurchaseTransaction values.
 */
package app.account

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.evritro.common.model.productmanager.PurchaseTransaction
import kotlinx.coroutines.runBlocking

/**
 * A wrapper class for interacting with Google IAB
 */
internal class IabHelperWrapper(context: Context?) : PurchasesUpdatedListener {

    /**
     * Receives only the first purchase of each successful update; disconnect clears it.
     */
    var purchaseListener: ((PurchaseTransaction) -> Unit)? = null
    init {

        // With a null context no client is built, so every query returns false or an empty list.
        if (context != null) {

            val applicationContext = context.applicationContext
                    ?: throw IllegalArgumentException("Please provide a valid Context.")

            val client = BillingClient.newBuilder(applicationContext)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build()

            // The client is only published once setup has finished, whatever its result
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    billingClient = client
                }

                override fun onBillingServiceDisconnected() {
                    // Calls made after this see a null client and return false or empty.
                    billingClient = null
                }
            })
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                purchases != null) {
            // A purchase with no SKUs is reported with an empty SKU; the last argument is fixed at
            // 0.
            purchases.firstOrNull()?.let { p ->
                purchaseListener?.invoke(PurchaseTransaction(p.purchaseToken, p.skus.firstOrNull() ?: "", p.purchaseTime, 0))
            }
        }
    }

    internal var billingClient: BillingClient? = null
    /**
     * Null until fetchInventory runs, so launchPurchaseFlow and containsSku return false before
     * then.
     */
    private var skuDetailsList: List<SkuDetails>? = null

    /**
     * Clears the listener first so later purchase updates go nowhere, then ends and drops the
     * client and cached details.
     */
    fun disconnect() {
        // Try to unbind from service.
        this.purchaseListener = null
        billingClient?.endConnection()
        billingClient = null
        skuDetailsList = null
    }


    /**
     * Blocks the calling thread on the details query and returns true only for an OK response.
     */
    fun fetchInventory(skus :List<String>) : Boolean {

        val params = SkuDetailsParams.newBuilder().let { params ->

            params.setSkusList(skus).setType(BillingClient.SkuType.INAPP)
        }

        val skuDetailsResult = runBlocking {

                billingClient?.querySkuDetails(params.build())

            }

        // Overwritten on every call, so a call without a client clears the earlier cache.
        skuDetailsList = skuDetailsResult?.skuDetailsList

        return skuDetailsResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Without a client this returns an empty list; each purchase maps to its token, first SKU and
     * purchase time.
     */
    suspend fun getAllPurchases(): List<PurchaseTransaction> {
        val purchasesResult = billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP)

        return purchasesResult?.purchasesList?.map { p -> PurchaseTransaction(p.purchaseToken, p.skus.firstOrNull() ?: "", p.purchaseTime, 0) } ?: emptyList()
    }

    /**
     * Starts the store's purchase flow for a SKU that fetchInventory found; the purchase reaches
     * purchaseListener. False when the SKU is unknown or no client is connected.
     */
    fun launchPurchaseFlow(activity: Activity, sku: String): Boolean {
        val details = skuDetailsList?.firstOrNull { s -> s.sku == sku } ?: return false
        return billingClient?.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
                ?.responseCode == BillingClient.BillingResponseCode.OK
    }

    fun containsSku(sku : String) : Boolean {
        return skuDetailsList?.firstOrNull { s -> s.sku == sku } != null
    }


}
