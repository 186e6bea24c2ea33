package com.evritro.common;

import com.evritro.common.model.ListItem;

/**
 * A leg of the current route, to its waypoint (id): length in metres, duration in seconds, and for
 * public transport the line, its direction and its times. Mode 0 is driving, 99 walking, 100 a
 * waypoint that is passed as it is.
 */
public class RouteWaypointItem extends ListItem {

	public double Distance = 0;
	public double Duration = 0;
	public String FromName = "";
	public String ToName = "";
	public String FromTime = "";
	public String LineIdentifier = "";
	public String Towards = "";
	public String Notes = "";
	public int Mode = 0;

	public RouteWaypointItem(ListItem item) {
		super(item);
		if (item instanceof RouteWaypointItem) {
			RouteWaypointItem leg = (RouteWaypointItem) item;
			Distance = leg.Distance;
			Duration = leg.Duration;
			FromName = leg.FromName;
			ToName = leg.ToName;
			FromTime = leg.FromTime;
			LineIdentifier = leg.LineIdentifier;
			Towards = leg.Towards;
			Notes = leg.Notes;
			Mode = leg.Mode;
		}
	}
}
