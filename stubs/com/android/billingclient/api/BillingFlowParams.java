/* Stand-in for Google Play Billing (see BillingClient). */
package com.android.billingclient.api;

/**
 * Carries SkuDetails, which this stub's launchBillingFlow never reads.
 */
public class BillingFlowParams {
	final SkuDetails skuDetails;

	BillingFlowParams(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		SkuDetails skuDetails;

		public Builder setSkuDetails(SkuDetails skuDetails) {
			this.skuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(skuDetails);
		}
	}
}
