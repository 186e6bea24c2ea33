package com.evritro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view for pictures that arrive later; a listener hears each time a picture is drawn. */
public class CallbacksImageView extends ImageView {
	private Runnable imageFinishedDrawing;

	public CallbacksImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFinishedDrawing(Runnable listener) {
		imageFinishedDrawing = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (imageFinishedDrawing != null && getDrawable() != null)
			imageFinishedDrawing.run();
	}
}
