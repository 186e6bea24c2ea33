/*
 * Typed holder for the single int navigation argument productId. fromBundle reads the value from a
 * Bundle and throws IllegalArgumentException when the key is absent, because no default exists.
 * Equality and hashing depend only on productId.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

public final class FragmentProductBundleDownloaderArgs {
    public final int productId;

    public static final FragmentProductBundleDownloaderArgs fromBundle(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        bundle.setClassLoader(FragmentProductBundleDownloaderArgs.class.getClassLoader());
        // containsKey is checked first because getInt would silently return 0 for a missing key.
        if (bundle.containsKey("productId")) {
            return new FragmentProductBundleDownloaderArgs(bundle.getInt("productId"));
        }
        throw new IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue");
    }

    public FragmentProductBundleDownloaderArgs(int i) {
        this.productId = i;
    }

    /**
     * The hash is the id itself, so equal arguments always hash alike. For example, productId 42
     * hashes to 42.
     */
    public int hashCode() {
        return this.productId;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof FragmentProductBundleDownloaderArgs) && this.productId == ((FragmentProductBundleDownloaderArgs) obj).productId;
        }
        return true;
    }

    public String toString() {
        return "FragmentProductBundleDownloaderArgs(productId="
                + this.productId
                + ")";
    }
}
