/*
 * Kotlin callback that flags the given extras as a battery-optimised route request, then switches
 * the map to the route finder interface with those extras.
 */
package app.actions;

import android.os.Bundle;

import app.base.InterfaceType;

import com.evritro.activities.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RouteFinderCallable implements Function0<Unit> {

    public final Map map;
    public final Bundle extras;

    public RouteFinderCallable(final Map map, final Bundle extras) {
        this.map = map;
        this.extras = extras;
    }

    @Override
    public final Unit invoke() {
        // Changes the caller's bundle in place, so the flag stays set for anyone else holding that
        // bundle.
        extras.putBoolean("batteryOptimizedRoute", true);
        map.onProductUpdated(InterfaceType.ROUTE_FINDER_INTERFACE, extras, true);
        return null;
    }
}
