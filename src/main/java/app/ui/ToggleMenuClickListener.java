/*
 * Toggles the host's floating action menu, closing it when open and opening it otherwise, using
 * the menu's own animation setting.
 */
package app.ui;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

public final class ToggleMenuClickListener implements View.OnClickListener
{
    public final NavigationHost host;

    public ToggleMenuClickListener(final NavigationHost host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(final View view)
    {
        // Closing an open menu also clears any waypoint selection, when the waypoints fragment
        // exists.
        if (host.fabMenu.isOpened() && host.waypointsFragment != null)
            host.waypointsFragment.clearSelection();
        FloatingActionMenu menu = host.fabMenu;
        boolean animated = menu.isAnimated();
        if (menu.isOpened())
            menu.close(animated);
        else
            menu.open(animated);
    }
}
