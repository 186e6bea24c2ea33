package app.navigation.ui.productlist;

/** Section of the e-shop a product belongs to. */
public enum ProductCategory {
	OTHER,
	MAP,
	FEATURE,
	SOUNDS,
	TRAFFIC
}
