package app.ui;

import android.view.View;

import com.evritro.widgets.floatingactionbutton.FloatingActionMenu;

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
        // When fabMenu.y is set, the waypoint selection is cleared first and a is called.
        // Otherwise d is called. Both receive d0.
        if (host.fabMenu.y && host.waypointsFragment != null)
            host.waypointsFragment.clearSelection();
        FloatingActionMenu menu = host.fabMenu;
        boolean animated = menu.d0;
        if (menu.y)
            menu.a(animated);
        else
            menu.d(animated);
    }
}
