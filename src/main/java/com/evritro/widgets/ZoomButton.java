/*
 * Each click runs one scale gesture on the native map: begin, a single scale by 2 or 0.5 around
 * the centre of the root view, then end. It then tells any gesture listener that the scale ended.
 * Modes other than 1 or 2, including the default 0 before setZoomingmode, make a click do nothing.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.gesture.GestureDispatcher;

import com.evritro.interfaces.NativeInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** A map zoom button: zooming mode 1 zooms in and 2 zooms out, by a factor of two per tap. */
public class ZoomButton extends FloatingActionButton implements View.OnClickListener {
	private GestureDispatcher.GestureListener gestureListener;
	private int zoomingMode;

	public ZoomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setGestureListener(GestureDispatcher.GestureListener listener) {
		gestureListener = listener;
	}

	public void setZoomingmode(int mode) {
		zoomingMode = mode;
	}

	@Override
	public void onClick(View view) {
		if (zoomingMode != 1 && zoomingMode != 2)
			return;
		View map = getRootView();
		NativeInterface.onScaleBegin();
		NativeInterface.onScale(map.getWidth() / 2f, map.getHeight() / 2f, zoomingMode == 1 ? 2f : 0.5f);
		NativeInterface.onScaleEnd();
		if (gestureListener != null)
			gestureListener.onScaleEnd(null);
	}
}
