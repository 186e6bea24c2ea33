/*
 * Passes its context and layout attributes to NumberPicker and adds no behaviour of its own.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** The settings' number picker. */
public class ColoredNumberPicker extends NumberPicker {
	public ColoredNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
