/*
 * On each animation frame, sets the animated integer as the swiped view's layout height and
 * reapplies the same layout params, so the view is laid out at the new height.
 */
package app.gesture;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SwipeDismissTouchListener owner;
    public final ViewGroup.LayoutParams params;

    public HeightUpdateListener(SwipeDismissTouchListener owner, ViewGroup.LayoutParams lp) {
        this.owner = owner;
        params = lp;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        params.height = (Integer) valueAnimator.getAnimatedValue();
        owner.view.setLayoutParams(params);
    }
}
