package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficUpdateInfoView extends View {
	public TrafficUpdateInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
