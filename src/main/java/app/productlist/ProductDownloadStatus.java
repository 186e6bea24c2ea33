package app.productlist;

/**
 * State of a bundle of a product. The bundle rows switch on the constants, the click listeners and
 * the extensions screen on the ordinals, so the order stays. The bundle list reads the same states
 * under the names below.
 */
public enum ProductDownloadStatus {
	PAUSED,
	NOT_INSTALLED,
	INSTALLED,
	INSTALLED_CONTENT,
	DOWNLOADING,
	PROCESSING,
	CORRUPTED_DATA,
	WAITING;

	/** Not installed: offered for download. */
	public static final ProductDownloadStatus AVAILABLE = NOT_INSTALLED;
	/** Installed in the newest version. */
	public static final ProductDownloadStatus INSTALLED_UP_TO_DATE = INSTALLED;
	/** Installed content of an older version: an update is available. */
	public static final ProductDownloadStatus INSTALLED_OLD = INSTALLED_CONTENT;
}
