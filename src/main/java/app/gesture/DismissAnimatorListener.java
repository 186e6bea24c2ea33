/*
 * Finishes a swipe dismissal when the height collapse ends. It reports the view and its token to
 * DismissCallbacks.onDismiss, then restores full alpha, zero translation and the height saved
 * before the collapse on the same layout params.
 */
package app.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public class DismissAnimatorListener extends AnimatorListenerAdapter {
    public final SwipeDismissTouchListener owner;
    public final ViewGroup.LayoutParams params;
    public final int height;

    public DismissAnimatorListener(SwipeDismissTouchListener owner, ViewGroup.LayoutParams lp, int originalHeight) {
        this.owner = owner;
        params = lp;
        height = originalHeight;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.callbacks.onDismiss(owner.view, owner.token);
        // Reset view presentation
        owner.view.setAlpha(1f);
        owner.view.setTranslationX(0);
        params.height = height;
        owner.view.setLayoutParams(params);
    }
}
