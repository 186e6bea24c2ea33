/*
 * setColors rebuilds the row on each call: one round 40 dp swatch per colour, with a dark grey
 * ring on the swatch equal to selectedColor. Each swatch reports its colour to whatever listener
 * is set at tap time. A tap does not move the ring; only another setColors call does.
 */
package com.evritro.widgets.preference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.view.colorpicker.ColorPickerListener;

/** A row of colour swatches; the selected one has a dark border, and a tap selects one. */
public class ColorPickerPalette extends LinearLayout {
	private ColorPickerListener listener;

	public ColorPickerPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnColorSelectedListener(ColorPickerListener listener) {
		this.listener = listener;
	}

	public void setColors(int[] colors, int selectedColor) {
		removeAllViews();
		if (colors == null)
			return;
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		for (final int color : colors) {
			View swatch = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// Forcing full alpha draws translucent inputs opaque, so 0x00FF0000 shows as solid red
			// while the listener still gets the original value.
			shape.setColor(color | 0xFF000000);
			shape.setStroke(size / 8, color == selectedColor ? Color.DKGRAY : Color.TRANSPARENT);
			swatch.setBackground(shape);
			swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
			swatch.setOnClickListener(v -> {
				if (listener != null)
					listener.onColorSelected(color);
			});
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 8, size / 8, size / 8, size / 8);
			addView(swatch, params);
		}
	}
}
