/*
 * Navigation action to the bundle downloader destination that carries one productId argument,
 * built as a new Bundle on each getArguments call; equality and hashing depend on productId alone.
 */
package app.ui;

import android.os.Bundle;

import com.evritro.navigation.R;

public final class ToBundleDownloaderDirections implements androidx.navigation.NavDirections {

	public final int productId;

	public ToBundleDownloaderDirections(int productId) {
		this.productId = productId;
	}

	@Override
	public int getActionId() {
		return R.id.toBundleDownloader;
	}

	@Override
	public Bundle getArguments() {
		Bundle result = new Bundle();
		result.putInt("productId", this.productId);
		return result;
	}

	public boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof ToBundleDownloaderDirections) {
				ToBundleDownloaderDirections other = (ToBundleDownloaderDirections) obj;
				if (this.productId == other.productId) {
					return true;
				}
				return false;
			}
			return false;
		}
		return true;
	}

	public int hashCode() {
		// Returns productId itself, so equal directions hash equally; id 42 hashes to 42.
		return this.productId;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("ToBundleDownloader(productId=");
		sb.append(this.productId);
		sb.append(')');
		return sb.toString();
	}
}
