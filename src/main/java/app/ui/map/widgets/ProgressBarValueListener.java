/*
 * Copies each animation frame's value into the progress bar's sweep angle without invalidating the
 * bar.
 */
package app.ui.map.widgets;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

public class ProgressBarValueListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar progressBar;

    public ProgressBarValueListener(CircularProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value must be a Float for this cast to work.
        progressBar.sweepAngle = (float) animator.getAnimatedValue();
    }
}
