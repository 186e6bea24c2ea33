package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CallbacksImageView extends View {
	public CallbacksImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
