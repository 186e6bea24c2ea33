package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/** The button that ends the automatic zoom; its inner button takes the day or night look. */
public class AutoZoomButton extends FrameLayout {
	public final Button button;

	public AutoZoomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		button = new Button(context);
		button.setText("Auto");
		button.setClickable(false);
		addView(button);
	}

	/** Back to the start: shown plainly, with no animation left running. */
	public void reset() {
		clearAnimation();
		setAlpha(1f);
		setVisibility(View.VISIBLE);
	}
}
