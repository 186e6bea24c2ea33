package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CongestionBarToggleButton extends View {
	public CongestionBarToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
