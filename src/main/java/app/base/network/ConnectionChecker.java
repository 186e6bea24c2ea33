package app.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** Tells whether the device is online. */
public final class ConnectionChecker {

	/**
	 * @param unmeteredOnly only an unmetered network (Wi-Fi) counts
	 * @param validatedOnly only a network that was checked to reach the internet counts
	 */
	public static boolean isConnected(Context context, boolean unmeteredOnly, boolean validatedOnly) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null || manager.getActiveNetwork() == null)
			return false;
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
		if (capabilities == null)
			return manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected();
		return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				&& (!unmeteredOnly || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))
				&& (!validatedOnly || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
	}
}
