package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CompassView extends View {
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
