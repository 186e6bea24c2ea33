package com.evritro.common;

import java.util.ArrayList;

/**
 * A section of the current route with its traffic: type (0 free flow, higher is slower), delay
 * and time in tenths of a second, distance from the start in centimetres, the delay types, the
 * traffic event, the cameras and events on it, and its road segments.
 */
public class CongestionItem {

	public int type = 0;
	public int delay = 0;
	public int time = 0;
	public int distance = 0;
	public ArrayList<Integer> delayTypes = new ArrayList<>();
	public CongestionTargetItem event = new CongestionTargetItem();
	public CongestionTargetItem[] targets = new CongestionTargetItem[0];
	public long[] segment = new long[0];

	public CongestionItem() {
	}

	public CongestionItem(CongestionItem other) {
		type = other.type;
		delay = other.delay;
		time = other.time;
		distance = other.distance;
		delayTypes = new ArrayList<>(other.delayTypes);
		event = other.event;
		targets = other.targets;
		segment = other.segment;
	}

	public int getType() {
		return type;
	}
}
