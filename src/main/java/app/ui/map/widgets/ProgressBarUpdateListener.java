/*
 * Sets the progress bar's progress angle from each animation frame and invalidates the bar so the
 * new angle is redrawn at once.
 */
package app.ui.map.widgets;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

public class ProgressBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar progressBar;

    public ProgressBarUpdateListener(CircularProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        progressBar.progressAngle = (float) animator.getAnimatedValue();
        progressBar.invalidate();
    }
}
