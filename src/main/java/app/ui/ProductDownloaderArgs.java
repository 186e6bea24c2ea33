/*
 * Immutable pair of flags that say whether the map and voice downloads are shown, with value
 * equality and a Bundle reader; each flag defaults to true when absent.
 */
package app.ui;

import android.os.Bundle;

public final class ProductDownloaderArgs {

	public final boolean showMapDownload;

	public final boolean showVoiceDownload;

	public ProductDownloaderArgs() {
		this(true, true);
	}

	public ProductDownloaderArgs(boolean showMapDownload, boolean showVoiceDownload) {
		this.showMapDownload = showMapDownload;
		this.showVoiceDownload = showVoiceDownload;
	}

	/**
	 * A key missing from the bundle yields true, so an empty bundle gives both flags true; bundle
	 * must not be null.
	 */
	public static final ProductDownloaderArgs fromBundle(Bundle bundle) {
		boolean mapDownload;
		boolean voiceDownload;
		bundle.setClassLoader(ProductDownloaderArgs.class.getClassLoader());
		if (bundle.containsKey("showMapDownload")) {
			mapDownload = bundle.getBoolean("showMapDownload");
		} else {
			mapDownload = true;
		}
		if (bundle.containsKey("showVoiceDownload")) {
			voiceDownload = bundle.getBoolean("showVoiceDownload");
		} else {
			voiceDownload = true;
		}
		return new ProductDownloaderArgs(mapDownload, voiceDownload);
	}

	/**
	 * Equal when it is the same instance, or another ProductDownloaderArgs with both flags
	 * matching; null and other types are unequal.
	 */
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof ProductDownloaderArgs) {
				ProductDownloaderArgs args = (ProductDownloaderArgs)other;
				if (this.showMapDownload != args.showMapDownload || this.showVoiceDownload != args.showVoiceDownload) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each flag counts as 1 or 0, with map weighted by 31: map true and voice false gives 31, and
	 * both true gives 32.
	 */
	public int hashCode() {
		int mapPart;
		int voicePart;
		if (this.showMapDownload) {
			mapPart = 1;
		} else {
			mapPart = 0;
		}
		int i = mapPart * 31;
		if (this.showVoiceDownload) {
			voicePart = 1;
		} else {
			voicePart = 0;
		}
		return i + voicePart;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("FragmentProductDownloaderArgs(showMapDownload=");
		sb.append(this.showMapDownload);
		sb.append(", showVoiceDownload=");
		sb.append(this.showVoiceDownload);
		sb.append(')');
		return sb.toString();
	}
}
