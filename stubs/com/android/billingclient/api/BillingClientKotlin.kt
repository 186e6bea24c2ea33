/*
 * Stand-in for Google Play Billing's Kotlin extensions (see BillingClient): the queries answer from
 * what the client owns and offers, which is nothing.
 */
package com.android.billingclient.api

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult =
    PurchasesResult(BillingResult(BillingClient.BillingResponseCode.OK), ArrayList(purchases))

/**
 * Always answers OK with an empty list in this stub, whereas the library asks Google Play for the
 * products.
 */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK), emptyList())

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult {
    val owned = purchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        ?: return ConsumeResult(BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED), null)
    purchases.remove(owned)
    return ConsumeResult(BillingResult(BillingClient.BillingResponseCode.OK), owned.purchaseToken)
}
