package app.productlist;

/** State of a download or installation. The screens switch on the ordinals, so the order stays. */
public enum DownloaderStatus {
	QUEUED,
	DOWNLOADING,
	EXTRACTING,
	PENDING_INSTALL,
	VERIFYING,
	INSTALLED,
	PAUSED,
	CANCELLED,
	ERROR,
	CONNECTION_ERROR,
	NOT_ENOUGH_SPACE,
	WRITE_ERROR,
	CHECKSUM_ERROR
}
