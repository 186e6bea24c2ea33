package app.base.network;

import android.net.ConnectivityManager;

/** Follows the default network while the splash screen is shown; no part of the app waits on it. */
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
}
