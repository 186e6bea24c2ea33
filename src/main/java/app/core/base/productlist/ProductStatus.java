package app.core.base.productlist;

/** Whether a product is on offer, bought, and how its installed data compares with the newest. */
public enum ProductStatus {
	AVAILABLE,
	PURCHASED,
	INSTALLED_UP_TO_DATE,
	INSTALLED_OLD_VERSION,
	INSTALLED_OLD_REVISION
}
