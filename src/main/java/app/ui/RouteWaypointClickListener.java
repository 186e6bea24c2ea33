/*
 * On click, it collapses the host's floating action menu. It then asks the map interface to open
 * the search interface, set up to choose a route waypoint and with no pin shown.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.base.InterfaceType;
import app.installer.ProductActionListener;

/**
 * Button click listener for route waypoints.
 */
public final class RouteWaypointClickListener implements View.OnClickListener {
    public final NavigationHost host;

    public RouteWaypointClickListener(NavigationHost host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        NavigationHost fragment = this.host;
        fragment.collapseFabMenu(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("chooseRouteWaypoint", true);
        bundle.putBoolean("showPin", false);
        ProductActionListener listener = fragment.mapInterface;
        // Without a map interface nothing opens, but the menu has already been collapsed.
        if (listener != null) {
            listener.onProductUpdated(InterfaceType.SEARCH_INTERFACE, bundle, true);
        }

    }
}
