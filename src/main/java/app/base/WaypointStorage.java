/*
 * Persists a list of waypoints in private shared preferences under numbered slot keys and rebuilds
 * a list from them that fits the route NativeInterface currently reports. Loading keeps stored
 * entries whose ids appear in that route, falls back to the route's own targets when the counts
 * differ, and while simulating puts the stored type-2 source waypoint at the front. saveWaypoints
 * writes slots 0 to n-1 and loadWaypoints reads them back with the same key scheme.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import app.base.location.LocationProvider;

import com.evritro.common.RouteWaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;

public class WaypointStorage {
    public Context context;

    public WaypointStorage(Context context) {
        this.context = context;
    }

    public WaypointItem[] loadWaypoints() {
        SharedPreferences prefs = context.getSharedPreferences("wp_tmp_storage", Context.MODE_PRIVATE);
        ArrayList<WaypointItem> targetWaypoints = new ArrayList<>();

        WaypointItem sourceWp = null;
        int sourceIndex = -1;
        ArrayList<Integer> routeSegmentIds = new ArrayList<>();
        // Route ids are collected first so each stored slot can be matched against them; an empty
        // route keeps every stored entry.
        for (RouteWaypointItem item : NativeInterface.getCurrentRoute()) {
            routeSegmentIds.add(item.id);
        }

        // At most 100 slots are read; a missing id (-1) ends the scan, while an id of 0 only skips
        // that slot.
        for (int i = 0; i < 100; i++) {
            int id = prefs.getInt(i + "_id", -1);
            int type = prefs.getInt(i + "_type", -1);
            String caption = prefs.getString(i + "_caption", "");
            String postalCity = prefs.getString(i + "_second_caption", "");
            boolean fixed = prefs.getBoolean(i + "_fixed", false);

            if (id < 0)
                break;
            if (id == 0)
                continue;

            // The last type-2 slot becomes the source waypoint, kept aside whether or not it is on
            // the route.
            if (type == 2) {
                TargetItem target = new TargetItem(id, caption, "", "", "", postalCity, "", 0, 8);
                sourceWp = new WaypointItem(target, type);
                sourceWp.fixed = fixed;
            }
            // E.g. route [5, 9] with stored ids 5 and 9 keeps both; a stored id 7 would be dropped
            // here.
            if (routeSegmentIds.isEmpty() || routeSegmentIds.contains(id)) {
                TargetItem target = new TargetItem(id, caption, "", "", "", postalCity, "", 0, 8);
                WaypointItem wp = new WaypointItem(target, type);
                wp.fixed = fixed;
                targetWaypoints.add(wp);
                if (type == 2)
                    sourceIndex = targetWaypoints.size() - 1;
            }
        }

        // Stored list doesn't match the current route: rebuild it from the route
        if (!routeSegmentIds.isEmpty() && routeSegmentIds.size() != targetWaypoints.size()) {
            // Each rebuilt entry is type 0 and takes its data from NativeInterface.getTarget
            // rather than the stored slot; e.g. route [5, 9] with only 5 stored gives targets for
            // 5 and 9.
            targetWaypoints.clear();
            for (int id : routeSegmentIds) {
                TargetItem target = NativeInterface.getTarget(id);
                targetWaypoints.add(new WaypointItem(target, 0));
            }
            if (NativeInterface.isSimulating()) {
                Location loc = LocationProvider.getInstance().getLastLocation();
                if (loc != null) {
                    // While simulating, a type-2 entry for the target matched to the last known
                    // location is appended; with no location nothing is added.
                    int routeStartId = NativeInterface.translateTargetId(new WgsPosition(loc.getLongitude(), loc.getLatitude()), 6);
                    TargetItem target = NativeInterface.getTarget(routeStartId);
                    targetWaypoints.add(new WaypointItem(target, 2));
                }
            }
        }
        // The stored source goes first while simulating; its kept copy is removed only when the
        // route is empty.
        if ((sourceWp != null) && NativeInterface.isSimulating()) {
            if (routeSegmentIds.isEmpty() && sourceIndex >= 0)
                targetWaypoints.remove(sourceIndex);
            targetWaypoints.add(0, sourceWp);
        }

        return targetWaypoints.toArray(new WaypointItem[0]);
    }

    public void saveWaypoints(WaypointItem... waypoints) {
        SharedPreferences prefs = context.getSharedPreferences("wp_tmp_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first drops slots left from a longer earlier list, so a later load stops after
        // the last saved slot.
        editor.clear();
        editor.apply();

        int i = 0;
        for (WaypointItem wpi : waypoints) {
            // Keys follow the index-prefixed scheme, e.g. the second waypoint writes 1_id, 1_type,
            // 1_caption, 1_second_caption and 1_fixed; wpi.description and wpi.address must be
            // non-null.
            editor.putInt(i + "_id", wpi.id);
            editor.putInt(i + "_type", wpi.type);
            editor.putString(i + "_caption", wpi.description.name);
            editor.putString(i + "_second_caption", wpi.address.postalCity);
            editor.putBoolean(i + "_fixed", wpi.fixed);
            i++;
        }

        editor.apply();
    }
}
