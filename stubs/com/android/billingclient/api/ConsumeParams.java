/* Stand-in for Google Play Billing (see BillingClient). */
package com.android.billingclient.api;

/**
 * The stub BillingClient has no consumeAsync to take this token.
 */
public class ConsumeParams {
	final String purchaseToken;

	ConsumeParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		String purchaseToken;

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build() {
			return new ConsumeParams(purchaseToken);
		}
	}
}
