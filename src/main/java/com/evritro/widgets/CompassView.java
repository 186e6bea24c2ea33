/*
 * Draws a white disc, then, rotated by minus angle around the centre, two triangles meeting at the
 * centre: a red one pointing up and a dark grey one pointing down.
 */
package com.evritro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The map's compass: a needle turned by the map's heading; red points north. */
public class CompassView extends View {
	/** The map's heading in degrees. */
	public float angle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path needle = new Path();

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, paint);
		canvas.save();
		// Rotating by the negative heading turns the needle opposite to the map, so with a heading
		// of 90 degrees the red half points left.
		canvas.rotate(-angle, cx, cy);
		needle.reset();
		needle.moveTo(cx, cy - r * 0.8f);
		needle.lineTo(cx + r * 0.25f, cy);
		needle.lineTo(cx - r * 0.25f, cy);
		needle.close();
		paint.setColor(Color.RED);
		canvas.drawPath(needle, paint);
		needle.reset();
		needle.moveTo(cx, cy + r * 0.8f);
		needle.lineTo(cx + r * 0.25f, cy);
		needle.lineTo(cx - r * 0.25f, cy);
		needle.close();
		paint.setColor(Color.DKGRAY);
		canvas.drawPath(needle, paint);
		canvas.restore();
	}
}
