/*
 * Holds the two navigation arguments of the product bundle downloader screen, read from a Bundle
 * and compared by value. fromBundle and Companion.fromBundle2 run the same checks and build the
 * same result.
 */
package app.ui;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class ProductBundleDownloaderArgs {

	public final long productVersionId;

	public final int productBundleId;

	public ProductBundleDownloaderArgs(final long productVersionId, final int productBundleId) {
		this.productVersionId = productVersionId;
		this.productBundleId = productBundleId;
	}

	public static final ProductBundleDownloaderArgs fromBundle(final Bundle bundle) {
		// A null bundle fails here, before any key is read.
		Intrinsics.checkNotNullParameter(bundle, "bundle");
		// Setting the class loader lets values in the bundle unmarshal with this app's classes.
		bundle.setClassLoader(ProductBundleDownloaderArgs.class.getClassLoader());
		// Presence is checked with containsKey because getLong would return 0 for a missing key.
		// Each missing argument throws IllegalArgumentException.
		if (!bundle.containsKey("productVersionId")) {
			throw new IllegalArgumentException("Required argument \"productVersionId\" is missing and does not have an android:defaultValue");
		}
		long productVersionId = bundle.getLong("productVersionId");
		if (!bundle.containsKey("productBundleId")) {
			throw new IllegalArgumentException("Required argument \"productBundleId\" is missing and does not have an android:defaultValue");
		}
		int productBundleId = bundle.getInt("productBundleId");
		return new ProductBundleDownloaderArgs(productVersionId, productBundleId);
	}

	@Override
	public boolean equals(final Object other) {
		// The same object is equal at once. Otherwise the other object must be an instance of this
		// class with both fields matching, so null and other types are unequal.
		if (this != other) {
			if (other instanceof ProductBundleDownloaderArgs) {
				ProductBundleDownloaderArgs that = (ProductBundleDownloaderArgs) other;
				if (this.productVersionId == that.productVersionId && this.productBundleId == that.productBundleId) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		// E.g. productVersionId 7 and productBundleId 3: Long.hashCode(7) is 7, giving 7 * 31 + 3
		// = 220.
		int hash = Long.hashCode(this.productVersionId);
		return hash * 31 + this.productBundleId;
	}

	@Override
	public String toString() {
		return "FragmentProductBundleExtensionsDownloaderArgs(productVersionId=" + this.productVersionId + ", productBundleId=" + this.productBundleId + ")";
	}

	public static final class Companion {

		/**
		 * Same checks and result as fromBundle, written with nested else branches.
		 */
		public static final ProductBundleDownloaderArgs fromBundle2(final Bundle bundle) {
			Intrinsics.checkNotNullParameter(bundle, "bundle");
			bundle.setClassLoader(ProductBundleDownloaderArgs.class.getClassLoader());
			if (!bundle.containsKey("productVersionId")) {
				throw new IllegalArgumentException("Required argument \"productVersionId\" is missing and does not have an android:defaultValue");
			} else {
				long productVersionId = bundle.getLong("productVersionId");
				if (!bundle.containsKey("productBundleId")) {
					throw new IllegalArgumentException("Required argument \"productBundleId\" is missing and does not have an android:defaultValue");
				} else {
					int productBundleId = bundle.getInt("productBundleId");
					return new ProductBundleDownloaderArgs(productVersionId, productBundleId);
				}
			}
		}
	}
}
