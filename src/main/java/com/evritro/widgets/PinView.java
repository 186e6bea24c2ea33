package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PinView extends View {
	public PinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
