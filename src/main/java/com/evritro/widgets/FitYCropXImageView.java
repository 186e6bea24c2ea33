/*
 * Computes its own image matrix in setFrame, before the new frame is applied. The matrix scales
 * the drawable uniformly to the new height and shifts it so that it is centred horizontally.
 */
package com.evritro.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Scales its image to the view's height and crops the sides, keeping the image centred. */
public class FitYCropXImageView extends AppCompatImageView {

	public FitYCropXImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int left, int top, int right, int bottom) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicHeight() > 0) {
			float scale = (float) (bottom - top) / drawable.getIntrinsicHeight();
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			// For example, a 200 px wide image at scale 1.0 in a 100 px wide view gets an offset
			// of -50, which crops 50 px from each side.
			matrix.postTranslate(((right - left) - drawable.getIntrinsicWidth() * scale) / 2, 0);
			setImageMatrix(matrix);
		}
		return super.setFrame(left, top, right, bottom);
	}
}
