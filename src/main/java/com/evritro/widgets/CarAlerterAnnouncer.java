package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CarAlerterAnnouncer extends View {
	public CarAlerterAnnouncer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
