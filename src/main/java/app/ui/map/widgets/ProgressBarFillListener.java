/*
 * Copies each animation frame's value into the progress bar's sweep angle without invalidating, so
 * the change shows on the bar's next redraw.
 */
package app.ui.map.widgets;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

public class ProgressBarFillListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar progressBar;

    public ProgressBarFillListener(CircularProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value must be a Float for this cast to work.
        progressBar.sweepAngle = (float) animator.getAnimatedValue();
    }
}
