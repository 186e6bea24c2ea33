/*
 * Draws a grey ring with a blue arc over it. setProgress animates the arc's angle toward the
 * percentage times 3.6. setIndeterminate starts or stops a looping spin together with a sweep that
 * grows and shrinks, and each animator's listener is handed this view. onDraw reads the public
 * angle fields on every frame, so those fields are the state the listeners and the drawing share.
 * Detaching from the window cancels the looping pair, and attaching again restarts them while
 * indeterminate.
 */
package com.evritro.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.ui.map.widgets.ProgressBarSpinListener;
import app.ui.map.widgets.ProgressBarUpdateListener;
import app.ui.map.widgets.ProgressBarValueListener;

/**
 * A ring that fills with the progress. Indeterminate, an arc of changing length spins round it.
 * The arc starts at progressAngle; determinate it starts at the top and sweeps progressAngle.
 */
public class CircularProgressBar extends View {

	public float sweepAngle = 0F;
	public float spinOffset = 0F;
	public float progressAngle = 0F;

	private boolean indeterminate = false;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private ValueAnimator progressAnimator;
	private ValueAnimator spinAnimator;
	private ValueAnimator sweepAnimator;

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 6 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(0xFFCFD8DC);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(0xFF1E88E5);
	}

	/** Progress in percent, from 0 to 100. */
	public void setProgress(float progress) {
		if (progressAnimator != null)
			progressAnimator.cancel();
		// Starts from the current angle, so a new value continues from wherever a cancelled
		// animation stopped; 50 percent gives 180 degrees and 100 gives a full 360.
		progressAnimator = ValueAnimator.ofFloat(progressAngle, progress * 3.6F);
		progressAnimator.addUpdateListener(new ProgressBarUpdateListener(this));
		progressAnimator.start();
	}

	public void setIndeterminate(boolean indeterminate) {
		// Returns early when nothing changes, so repeated calls do not restart the spin from zero.
		if (this.indeterminate == indeterminate)
			return;
		this.indeterminate = indeterminate;
		if (spinAnimator != null)
			spinAnimator.cancel();
		if (sweepAnimator != null)
			sweepAnimator.cancel();
		if (indeterminate) {
			spinAnimator = ValueAnimator.ofFloat(0F, 360F);
			spinAnimator.setDuration(1500);
			spinAnimator.setInterpolator(new LinearInterpolator());
			spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
			spinAnimator.addUpdateListener(new ProgressBarSpinListener(this, -90F, 0F));
			spinAnimator.start();
			// The reverse repeat makes the arc grow from 30 to 270 degrees and shrink back, each
			// half taking 900 ms.
			sweepAnimator = ValueAnimator.ofFloat(30F, 270F);
			sweepAnimator.setDuration(900);
			sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
			sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
			sweepAnimator.addUpdateListener(new ProgressBarValueListener(this));
			sweepAnimator.start();
		} else {
			// The spin moved progressAngle; the progress starts again from the top.
			progressAngle = 0F;
		}
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (indeterminate) {
			// Animators cancelled on detach are started again here when the view returns while
			// still indeterminate.
			if (spinAnimator != null && !spinAnimator.isStarted())
				spinAnimator.start();
			if (sweepAnimator != null && !sweepAnimator.isStarted())
				sweepAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (spinAnimator != null)
			spinAnimator.cancel();
		if (sweepAnimator != null)
			sweepAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the oval's edge, so insetting by the stroke width keeps the
		// whole stroke inside the view.
		float inset = arcPaint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawOval(bounds, trackPaint);
		if (indeterminate)
			canvas.drawArc(bounds, progressAngle, sweepAngle, false, arcPaint);
		else
			canvas.drawArc(bounds, -90F, progressAngle, false, arcPaint);
	}
}
