package app.productlist;

/**
 * Outcome of redeeming a product or promo code. The engine answers with the ordinal; ordinals 1,
 * 2 and 6 are the successful ones.
 */
public enum RedeemResult {
	INVALID_CODE,
	OK_CODE_USED,
	OK_PRODUCT_ACTIVATED,
	CODE_ALREADY_USED,
	CODE_EXPIRED,
	CONNECTION_ERROR,
	OK_TRIAL_ACTIVATED;

	/** An unknown code counts as an invalid one. */
	public static RedeemResult fromCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : INVALID_CODE;
	}
}
