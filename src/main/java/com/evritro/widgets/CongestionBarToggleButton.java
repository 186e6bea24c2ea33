package com.evritro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The button that shows or hides the congestion bar. With live traffic it shows the route's delay
 * (its text and unit on a background coloured by the delay); without, a placeholder image.
 */
public class CongestionBarToggleButton extends FrameLayout {
	public final LinearLayout delayBackground;
	public final TextView delayText;
	public final TextView unitText;
	public final ImageView placeholderImage;

	public CongestionBarToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		delayBackground = new LinearLayout(context);
		delayBackground.setOrientation(LinearLayout.VERTICAL);
		delayBackground.setGravity(Gravity.CENTER);
		delayText = new TextView(context);
		delayText.setTextColor(Color.WHITE);
		unitText = new TextView(context);
		unitText.setTextColor(Color.WHITE);
		delayBackground.addView(delayText);
		delayBackground.addView(unitText);
		placeholderImage = new ImageView(context);
		addView(delayBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(placeholderImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Simple mode shows the delay alone; otherwise the placeholder image. */
	public void setSimpleMode(boolean simple) {
		delayBackground.setVisibility(simple ? View.VISIBLE : View.GONE);
		placeholderImage.setVisibility(simple ? View.GONE : View.VISIBLE);
	}
}
