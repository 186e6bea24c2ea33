/*
 * Registers itself with a LocationProvider's LocationManager for one system provider and forwards
 * each fix to that LocationProvider's onLocation. start keeps the target; stop unregisters from it
 * and clears it. A fix that arrives after stop is dropped.
 */
package app.base.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** A location client that reports the positions of one system provider, here GPS. */
public class GpsLocationProvider implements LocationListener {
    public final Context context;
    public final String provider;
    private LocationProvider target;

    public GpsLocationProvider(Context context) {
        this(context, LocationManager.GPS_PROVIDER);
    }

    protected GpsLocationProvider(Context context, String provider) {
        this.context = context;
        this.provider = provider;
    }

    public void start(LocationProvider target) {
        this.target = target;
        try {
            // Asks for updates at most every 1000 ms with no minimum distance, delivered on the
            // main looper.
            target.locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: this client reports nothing
        }
    }

    public void stop() {
        if (target != null) {
            target.locationManager.removeUpdates(this);
            // Clearing the target makes a second call to stop do nothing.
            target = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (target != null) {
            target.onLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
