/*
 * Deferred action, callable as a Kotlin Function0, that switches the Map activity to the route
 * finder interface and passes it the stored arguments.
 */
package app.actions;

import kotlin.jvm.functions.Function0;
import android.os.Bundle;

import app.base.InterfaceType;

import com.evritro.activities.Map;

/** Task for displaying the <code>RouteFinder</code> in the Map activity. */
public final class MapRouteFinderTask implements Function0 {
    public final Map map;
    public final Bundle args;

    public MapRouteFinderTask(Map map, Bundle args) {
        this.map = map;
        this.args = args;
    }

    public final Object invoke() {
        Map map = this.map;
        Bundle bundle = this.args;
        map.onProductUpdated(InterfaceType.ROUTE_FINDER_INTERFACE, bundle, true);
        // The Function0 result carries nothing; the call is made only for its effect on the Map.
        return null;
    }
}
