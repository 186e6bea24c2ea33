/*
 * On click, turns off waypoint editing on the badge fragment's host, cast to NavigationHost, and
 * shows the waypoints editor; without a host nothing happens.
 */
package app.ui;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {

	public ResetClickListener(final WaypointsBadgeFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(final View view) {
		WaypointsBadgeFragment.WaypointsBadgeHost badgeHost = this.host.host;
		if (badgeHost != null) {
			// The host is assumed to be a NavigationHost.
			NavigationHost finderFragment = (NavigationHost) badgeHost;
			finderFragment.waypointsEditing = false;
			finderFragment.showWaypointsEditor();
		}
	}

	public final WaypointsBadgeFragment host;
}
