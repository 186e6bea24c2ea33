/*
 * Click handler that collapses the host's floating action menu, shows the collapsed waypoints, and
 * then sends the map interface a route finder update with chooseRouteWaypoint set to true. When
 * the host has no map interface, only the first two steps happen.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.base.InterfaceType;
import app.installer.ProductActionListener;

public final class RouteWaypointClickListener2 implements View.OnClickListener {
    public final NavigationHost owner;

    @Override
    public final void onClick(View v) {
        NavigationHost owner = this.owner;
        owner.collapseFabMenu(true);
        owner.showCollapsedWaypoints();
        Bundle b = new Bundle();
        b.putBoolean("chooseRouteWaypoint", true);
        ProductActionListener mapInterface = owner.mapInterface;
        if (mapInterface != null)
            mapInterface.onProductUpdated(InterfaceType.ROUTE_FINDER_INTERFACE, b, false);
    }

    public RouteWaypointClickListener2(NavigationHost owner) {
        this.owner = owner;
    }
}
