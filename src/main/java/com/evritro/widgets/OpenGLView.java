package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OpenGLView extends View {
	public OpenGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
