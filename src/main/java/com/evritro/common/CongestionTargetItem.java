package com.evritro.common;

import com.evritro.common.model.TargetItem;

/** A traffic event or camera on the route, with its distance along the route in metres. */
public class CongestionTargetItem extends TargetItem {

	public int distanceOnRoute = 0;

	public CongestionTargetItem() {
		super();
	}

	public CongestionTargetItem(TargetItem item) {
		super(item);
		if (item instanceof CongestionTargetItem)
			distanceOnRoute = ((CongestionTargetItem) item).distanceOnRoute;
	}
}
