package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evritro.common.CongestionTargetItem;
import com.evritro.interfaces.NativeInterface;

/** The detail of a place on the congestion bar: its name and how far ahead of the car it is. */
public class CongestionBarItemDetail extends LinearLayout {
	/** The car's position on the route, from which distances are counted. */
	public int distanceOffset;
	private final TextView name;
	private final TextView distance;

	public CongestionBarItemDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		name = new TextView(context);
		distance = new TextView(context);
		addView(name);
		addView(distance);
	}

	public void setTarget(CongestionTargetItem target) {
		name.setText(target == null ? "" : target.description.name);
		distance.setText(target == null ? "" : NativeInterface.formatDistance(Math.max(0, target.distanceOnRoute - distanceOffset) * 100));
	}
}
