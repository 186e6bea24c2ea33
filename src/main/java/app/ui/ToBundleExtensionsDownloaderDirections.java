/*
 * Navigation action to the bundle extensions downloader that carries a product version id and a
 * bundle id. getArguments packs both under keys named like the fields; equals, hashCode and
 * toString all use both fields, so two instances with the same ids are equal and hash alike.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evritro.navigation.R;

public final class ToBundleExtensionsDownloaderDirections implements NavDirections {

    public final long productVersionId;
    public final int productBundleId;

    public ToBundleExtensionsDownloaderDirections(long productVersionId, int productBundleId) {
        this.productVersionId = productVersionId;
        this.productBundleId = productBundleId;
    }

    @Override
    public int getActionId() {
        // Destinations reached through this action read their values from the Bundle built in
        // getArguments.
        return R.id.toBundleExtensionsDownloader;
    }

    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        result.putLong("productVersionId", productVersionId);
        result.putInt("productBundleId", productBundleId);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ToBundleExtensionsDownloaderDirections that = (ToBundleExtensionsDownloaderDirections) object;
        if (productVersionId != that.productVersionId) {
            return false;
        }
        return productBundleId == that.productBundleId;
    }

    @Override
    public int hashCode() {
        // Example: productVersionId 5 and productBundleId 2 give Long.hashCode(5) = 5, then 31 * 5
        // + 2 = 157.
        int result = Long.hashCode(productVersionId);
        result = 31 * result + productBundleId;
        return result;
    }

    @Override
    public String toString() {
        return "ToBundleExtensionsDownloader(productVersionId=" + productVersionId + ", productBundleId=" + productBundleId + ")";
    }
}
