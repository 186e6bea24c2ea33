package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CongestionBarOffsetView extends View {
	public CongestionBarOffsetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
