/*
 * Saves the waypoints the WaypointsFragment currently shows to its storage as an array; nothing
 * happens when storage is null.
 */
package app.ui;

import java.util.List;

import app.base.WaypointItem;

public final class SelectionNotifyRunnable implements Runnable {
    public final WaypointsFragment owner;
    
    public SelectionNotifyRunnable(WaypointsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (owner.storage != null) {
            List<WaypointItem> selectedElements = owner.getDisplayedWaypoints();
            owner.storage.saveWaypoints(selectedElements.toArray(new WaypointItem[0]));
        }
    }
}
