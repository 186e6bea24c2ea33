package app.ui;

import android.view.View;

public final class PanelClickListener implements View.OnClickListener {

	public PanelClickListener(final WaypointsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(final View view) {
		WaypointsFragment.WaypointsListener listener = this.host.listener;
		if (listener != null) {
			// The waypoints listener is assumed to be a NavigationHost; any other
			// implementation fails this cast.
			NavigationHost comparison = (NavigationHost) listener;
			// Collapses only while waypoints are shown and not being edited.
			if (comparison.showingWaypoints && !comparison.waypointsEditing) {
				comparison.showCollapsedWaypoints();
			}
		}
	}

	public final WaypointsFragment host;
}
