package app.base.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.installer.InstallerConfig;

import java.util.HashMap;

/**
 * The device position. Location clients registered under a tag report to it; before any has, the
 * last position the system knows is used.
 */
public class LocationProvider {
    private static LocationProvider instance;

    public final Object clientsLock = new Object();
    public final HashMap<String, GpsLocationProvider> clients = new HashMap<>();
    public final LocationManager locationManager;
    private volatile Location lastLocation;

    public LocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider(InstallerConfig.appContext);
        }
        return instance;
    }

    /** Starts the client and keeps it under the tag, in place of any client kept there. */
    public void addClient(GpsLocationProvider client, String tag) {
        removeClient(tag);
        synchronized (clientsLock) {
            clients.put(tag, client);
        }
        client.start(this);
    }

    public void removeClient(String tag) {
        GpsLocationProvider client;
        synchronized (clientsLock) {
            client = clients.remove(tag);
        }
        if (client != null) {
            client.stop();
        }
    }

    public void onLocation(Location location) {
        lastLocation = location;
    }

    /** The newest position reported, else the newest the system knows; null without any. */
    public Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        Location best = null;
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(false)) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    // no location permission: this provider tells nothing
                }
            }
        }
        return best;
    }
}
