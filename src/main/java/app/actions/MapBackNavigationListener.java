/*
 * Keeps the map's interface stack in step with the fragment back stack. When the fragment stack
 * shrinks below the map's saved entries, it undoes native state tied to the current interface,
 * then pops the previous interface type and data.
 */
package app.actions;

import androidx.fragment.app.FragmentManager;

import app.base.InterfaceType;

import com.evritro.activities.Map;
import com.evritro.interfaces.NativeInterface;

public final class MapBackNavigationListener implements FragmentManager.OnBackStackChangedListener {

    public final Map map;

    public MapBackNavigationListener(final Map map) {
        this.map = map;
    }

    @Override
    public final void onBackStackChanged() {
        final FragmentManager fm = map.getSupportFragmentManager();

        // Only pops act here; a push leaves the count at or above the saved size. For example, 2
        // fragments against 3 saved types triggers one restore.
        if (fm.getBackStackEntryCount() < map.backStackTypes.size()) {
            if (map.interfaceType == InterfaceType.ROUTE_FINDER_INTERFACE) {
                // Leaving the route finder drops its coarse routes. Waypoints are kept only while
                // navigation is running.
                NativeInterface.clearCoarseRoutes(true);
                if (!NativeInterface.isNavigating()) {
                    NativeInterface.clearWaypoints();
                }
            }
            if (map.interfaceType == InterfaceType.CONGESTION_OVERVIEW_INTERFACE) {
                NativeInterface.cancelAvoid();
            }
            // Types and data are parallel lists and must be popped together to stay aligned.
            map.interfaceType = map.backStackTypes.remove(map.backStackTypes.size() - 1);
            map.interfaceData = map.backStackData.remove(map.backStackData.size() - 1);
            map.updateInterface(false, map.restoredState, true);
        }
    }
}
