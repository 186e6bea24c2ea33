package app.main.base.storage;

import androidx.core.content.ContextCompat;

import app.installer.InstallerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The storages that can hold the installation: the app's folder on each mounted volume. */
public class StorageOptions {

	public static String[] paths;

	public static int count;

	static {
		List<String> found = new ArrayList<>();
		if (InstallerConfig.appContext != null)
			for (File dir : ContextCompat.getExternalFilesDirs(InstallerConfig.appContext, null))
				if (dir != null)
					found.add(dir.getAbsolutePath());
		paths = found.toArray(new String[0]);
		count = paths.length;
	}
}
