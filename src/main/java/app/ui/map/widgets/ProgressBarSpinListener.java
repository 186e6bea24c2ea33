/*
 * Spins the progress bar. Each frame stores the animated offset and recomputes the progress angle
 * from the fixed start and end values, then redraws the bar.
 */
package app.ui.map.widgets;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

public class ProgressBarSpinListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar progressBar;
    public final float startValue;
    public final float endValue;

    public ProgressBarSpinListener(CircularProgressBar progressBar, float startValue, float endValue) {
        this.progressBar = progressBar;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        progressBar.spinOffset = (float) animator.getAnimatedValue();
        // With start 90, end 360 and offset 30, the angle is 90 − 30 + 360 = 420.
        progressBar.progressAngle = startValue - progressBar.spinOffset + endValue;
        progressBar.invalidate();
    }
}
