package app.base.storage;

import java.io.File;

public class StorageUtils {

	/** Bytes free for the app on the storage that holds the path. */
	public static long getFreeBytes(String path) {
		return new File(path).getUsableSpace();
	}
}
