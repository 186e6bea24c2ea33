/* Stand-in for Google Play Billing (see BillingClient): a purchase the user owns. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Built from its fields here, whereas the library parses a purchase's JSON and signature.
 */
public class Purchase {
	final String purchaseToken;
	final String sku;
	final long purchaseTime;

	Purchase(String purchaseToken, String sku, long purchaseTime) {
		this.purchaseToken = purchaseToken;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		skus.add(sku);
		return skus;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}
}
