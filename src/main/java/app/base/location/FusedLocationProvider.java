package app.base.location;

import android.content.Context;
import android.location.LocationManager;

/** The location client that reports the system's network-based positions; one is shared. */
public class FusedLocationProvider extends GpsLocationProvider {
    public static FusedLocationProvider instance;

    public FusedLocationProvider(Context context) {
        super(context, LocationManager.NETWORK_PROVIDER);
    }
}
