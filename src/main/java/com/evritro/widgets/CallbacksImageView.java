package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view for pictures that arrive later, e.g. a downloaded camera picture. */
public class CallbacksImageView extends ImageView {
	public CallbacksImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
