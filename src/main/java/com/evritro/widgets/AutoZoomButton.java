package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AutoZoomButton extends View {
	public AutoZoomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
