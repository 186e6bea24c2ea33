package com.evritro.common;

public class RouteWaypointItem {
}
