/*
 * Reorders the waypoint list to match the last TSP solution by moving adapter items one at a time,
 * then refreshes the list and closes the TSP dialog.
 */
package app.ui;

import app.base.WaypointAdapter;

import com.evritro.common.TspSolution;
import com.evritro.common.TspStatus;

import java.util.ArrayList;
import java.util.List;

public final class ReorderRunnable implements Runnable {
	public final NavigationHost host;
    public final TspStatus status;

    public ReorderRunnable(NavigationHost host, TspStatus status) {
        this.host = host;
        this.status = status;
    }

    @Override
    public final void run() {
		if(this.host.waypointsFragment != null) {
			TspSolution solution = this.status.solutions[this.status.solutions.length - 1];
			int[] permutation = solution.order.clone();

			List<Integer> l = new ArrayList<>();
			for(int i = 0; i < permutation.length; i++)
				l.add(i, i);

			// l mirrors the adapter's current order of original ids; e.g. order {2,0,1} moves
			// index 2 to 0, leaving l as {2,0,1} and needing no further moves.
			for(int i = 0; i < permutation.length; i++) {
				int newId = permutation[i];
				int oldIndex = 0;
				for(int j = 0; j < l.size(); j++) {
					int id = l.get(j);
					if(id == (newId))
						oldIndex = j;
				}
				((WaypointAdapter) this.host.waypointsFragment.adapter).moveItem(oldIndex, i);
				l.add(i, l.remove(oldIndex));
			}
			((WaypointAdapter) this.host.waypointsFragment.adapter).notifyDataSetChanged();
		}

		// The dialog is closed even when there is no waypoints fragment.
		if(this.host.tspDialog != null)
			this.host.tspDialog.dismiss();
	}
}
