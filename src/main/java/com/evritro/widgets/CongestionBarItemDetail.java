package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CongestionBarItemDetail extends View {
	public CongestionBarItemDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
