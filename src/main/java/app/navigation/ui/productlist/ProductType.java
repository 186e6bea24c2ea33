package app.navigation.ui.productlist;

/** Kind of an e-shop product. The screens pick icons by the ordinals, so the order stays. */
public enum ProductType {
	OTHER,
	MAP,
	DOWNLOADABLE,
	SUBSCRIPTION,
	UPGRADE_SUBSCRIPTION
}
