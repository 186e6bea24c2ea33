package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SlidingTabLayout extends View {
	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
