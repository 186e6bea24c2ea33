package com.evritro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.location.LocationProvider;
import app.installer.InstallerConfig;
import app.main.base.storage.StorageOptions;
import app.util.TransportUtils;

import com.evritro.activities.Splash;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentProductDownloaderStorageInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;

/** Each test runs as a new start of the app: the static state of the last one is dropped. */
public final class TestApp {

	/** Forgets the last test's context, storage list, storage task, network callback and receivers; gives the empty install folder. */
	public static String start() {
		String folder = emptyFolder();
		InstallerConfig.appContext = RuntimeEnvironment.getApplication();
		return folder;
	}

	/**
	 * start(), but the last test's context stays until the folder is made: threads of its screens
	 * (a map's timer, the navigation service) still ask the engine stand-in, whose state of this
	 * test must not be read from a half-made folder.
	 */
	private static String emptyFolder() {
		if (located) {
			LocationProvider.getInstance().onLocation(null);
			located = false;
		}
		InstallerConfig.selectedPath = -1;
		StorageOptions.paths = new String[0];
		StorageOptions.count = 0;
		FragmentProductDownloaderStorageInfo.Companion.setRunningTask(null);
		Splash.Companion.setNetworkCallback(null);
		// The receivers of the last test's screens, which live on in the broadcast manager's one instance.
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		String folder = InstallerConfig.getInstallFolder(RuntimeEnvironment.getApplication());
		TransportUtils.deleteRecursively(new File(folder));
		new File(folder).mkdirs();
		return folder;
	}

	private static boolean located;

	/** The device reports its position (in degrees), as its GPS does; the next start() forgets it. */
	public static void located(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationProvider.getInstance().onLocation(location);
		located = true;
	}

	/** start(), then the install data unpacked as the installer does it. */
	public static String installed() throws IOException {
		String folder = emptyFolder();
		try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("obb/install.zip");
				ZipInputStream zip = new ZipInputStream(asset)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(folder + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					zip.transferTo(out);
				}
			}
		}
		InstallerConfig.appContext = RuntimeEnvironment.getApplication();
		return folder;
	}

	/** A touch through the activity's window at (x, y), held for the given time, as a finger makes it. */
	public static void touch(Activity activity, int x, int y, long heldMillis) {
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + heldMillis, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap through the window on the middle of the view. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch((Activity) view.getContext(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 50);
	}

	/** The fragment of the type that the manager shows, or null. */
	public static <T> T shown(FragmentManager manager, Class<T> type) {
		for (Fragment fragment : manager.getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		return null;
	}

	/**
	 * True once a list page holds its loaded rows: while it loads in the background, its last row is
	 * the loading footer, a plain ListItem.
	 */
	public static boolean loaded(List<?> items) {
		return !items.isEmpty() && ((ListItem) items.get(items.size() - 1)).getListAdapterType()
				!= ListItem.ListAdapterType.ITEM_TYPE_FOOTER.typeValue;
	}
}
