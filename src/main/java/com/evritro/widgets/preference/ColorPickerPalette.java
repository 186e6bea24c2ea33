package com.evritro.widgets.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerPalette extends View {
	public ColorPickerPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
