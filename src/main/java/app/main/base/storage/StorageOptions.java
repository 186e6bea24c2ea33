package app.main.base.storage;

import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import app.installer.InstallerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The storages that can hold the installation: the app's folder on each mounted volume. */
public class StorageOptions {

	public static String[] paths;

	public static int count;

	/** What the user is shown for each storage: the built-in one or a storage card. */
	public static String[] names;

	/** The same names, as the storage info shows them. */
	public static ListItem.Description[] labels;

	static {
		List<String> found = new ArrayList<>();
		if (InstallerConfig.appContext != null)
			for (File dir : ContextCompat.getExternalFilesDirs(InstallerConfig.appContext, null))
				if (dir != null)
					found.add(dir.getAbsolutePath());
		paths = found.toArray(new String[0]);
		count = paths.length;
		names = new String[count];
		labels = new ListItem.Description[count];
		for (int i = 0; i < count; i++) {
			names[i] = InstallerConfig.appContext.getString(Environment.isExternalStorageRemovable(new File(paths[i]))
					? R.string.Storage_card : R.string.Internal_storage);
			labels[i] = new ListItem.Description(names[i]);
		}
	}

	/** The bytes that the files under the path take. */
	public static long sizeOf(String path) {
		File file = new File(path);
		long bytes = file.isFile() ? file.length() : 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				bytes += sizeOf(child.getPath());
		return bytes;
	}
}
