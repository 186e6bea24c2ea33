/* Stand-in for Google Play Billing (see BillingClient): a product the store offers. */
package com.android.billingclient.api;

public class SkuDetails {
	final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
