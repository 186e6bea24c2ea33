package app.base.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.installer.InstallerConfig;

import com.evritro.interfaces.NativeInterface;

/**
 * Follows the default network: with "Wi-Fi only" set for downloads ("downloadUsingWifiOnly" in
 * "AppPrefs"), an unmetered network resumes the waiting downloads and a metered one pauses them.
 */
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

	@Override
	public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
		if (!InstallerConfig.appContext.getSharedPreferences("AppPrefs", 0).getBoolean("downloadUsingWifiOnly", false))
			return;
		if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))
			NativeInterface.resumeAllDownloads();
		else
			NativeInterface.pauseAllDownloads();
	}
}
