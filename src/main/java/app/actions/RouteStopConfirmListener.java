/*
 * Confirm handler on the route menu. It ends the current journey when journey ending is enabled,
 * stops navigation, clears and saves the current target, then refreshes the drawer.
 */
package app.actions;

import android.content.DialogInterface;

import app.ui.NavigationDrawerFragment;

import com.evritro.activities.MenuRoute;
import com.evritro.interfaces.NativeInterface;

public final class RouteStopConfirmListener implements DialogInterface.OnClickListener {
    public final MenuRoute route;

    public RouteStopConfirmListener(MenuRoute route) {
        this.route = route;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (NativeInterface.isJourneyEndEnabled()) {
            NativeInterface.endCurrentJourney(true);
        }
        NativeInterface.stopNavigation();
        NativeInterface.setConfigValueS("currentTarget", "", false);

        // The config is written after currentTarget is cleared, so the saved file holds the empty
        // target.
        NativeInterface.writeUserConfigFile();
        NavigationDrawerFragment drawer = this.route.navigationDrawer;
        // Without a drawer, only the native state changes.
        if (drawer != null) {
            drawer.refreshMenu();
        }
    }
}
