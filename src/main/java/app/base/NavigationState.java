package app.base;

import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A route request: its waypoints in order, the target and the start among them, and the route
 * type. simulation is set while the route is only simulated.
 */
public class NavigationState {

	public int routeType;
	public List<WaypointItem> waypoints = new ArrayList<>();
	public WaypointItem target;
	public WaypointItem start;
	public Object simulation = null;

	/** Hands the request to the engine: the waypoints by id, or else the target alone. */
	public void apply() {
		int[] ids;
		if (waypoints.isEmpty()) {
			ids = new int[] { target.id };
		} else {
			ids = new int[waypoints.size()];
			for (int i = 0; i < ids.length; i++)
				ids[i] = waypoints.get(i).id;
		}
		NativeInterface.setRoute(ids, ids.length, routeType, start != null);
	}
}
