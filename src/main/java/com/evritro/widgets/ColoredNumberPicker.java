package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColoredNumberPicker extends View {
	public ColoredNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
