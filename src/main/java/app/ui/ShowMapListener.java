/*
 * Adds the current position to the host's waypoints fragment when clicked, and does nothing while
 * that fragment is null.
 */
package app.ui;

import android.view.View;

public final class ShowMapListener implements View.OnClickListener {
    public final NavigationHost host;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WaypointsFragment waypointsFragment = this.host.waypointsFragment;
        if (waypointsFragment != null) {
            waypointsFragment.addCurrentPosition();
        }
    }

    public ShowMapListener(NavigationHost navigationHost) {
        this.host = navigationHost;
    }
}
