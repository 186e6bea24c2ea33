/*
 * Dialog button handler that skips the current waypoint in the native layer and then refreshes the
 * route menu's navigation drawer, if there is one, so that its entries match.
 */
package app.actions;

import android.content.DialogInterface;

import app.ui.NavigationDrawerFragment;

import com.evritro.activities.MenuRoute;
import com.evritro.interfaces.NativeInterface;

public final class SkipWaypointListener implements DialogInterface.OnClickListener {
    public final MenuRoute route;

    public SkipWaypointListener(MenuRoute route) {
        this.route = route;
    }

    public final void onClick(DialogInterface dialog, int which) {
        NativeInterface.skipCurrentWaypoint();
        NavigationDrawerFragment drawer = this.route.navigationDrawer;
        if (drawer != null) {
            drawer.refreshMenu();
        }
    }
}
