package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** Tells how many rows of the congestion bar are scrolled away; hidden while none are. */
public class CongestionBarOffsetView extends TextView {
	public CongestionBarOffsetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOffset(int rows) {
		setText(rows > 0 ? "+" + rows : "");
		setVisibility(rows > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
