/*
 * Lets a view be swiped sideways to dismiss it. On down, the start point is recorded, and a
 * VelocityTracker is obtained only if DismissCallbacks.canDismiss(token) is true; without one,
 * later events are ignored. Moves past the touch slop mark a swipe, cancel the view's own touch
 * handling, and translate and fade the view. On up, the view is dismissed if it was dragged past
 * half its width or flung fast enough the same way. It slides off, HeightUpdateListener collapses
 * its height, and DismissAnimatorListener calls onDismiss and restores it. Otherwise, and on
 * cancel, it springs back.
 */
package app.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public long animDuration;

    // Fixed properties
    public View view;
    public DismissCallbacks callbacks;
    public int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    // Transient properties
    public float downRawX;
    public float downRawY;
    public float translationOffset;
    public VelocityTracker velocityTracker;
    public int swipeDirection;
    public Object token;
    public boolean swiping;

    public interface DismissCallbacks {
        boolean canDismiss(Object token);
        void onDismiss(View view, Object token);
    }

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The system minimum fling speed is multiplied by 16, so only fast flicks dismiss without
        // a long drag.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // Platform short animation time in milliseconds, used for the slide, the spring back and
        // the height collapse.
        animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shifts the event's x by translationOffset, the horizontal drag distance of the current
        // swipe, which is 0 outside a swipe.
        event.offsetLocation(translationOffset, 0);

        // Width is re-read while it is below 2, that is, until layout gives the view a real width.
        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Returning false lets the view handle the down itself, so clicks keep working.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downRawX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance rule: with viewWidth 400, a swipe of 250 px dismisses to the right,
                // while one of 150 px falls through to the fling check.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // dismiss
                    view.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // collapse the view's height; the callbacks are notified when it ends
                                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                                    final int originalHeight = view.getHeight();
                                    // Collapses the height from its current value to 1 px over the
                                    // same duration; DismissAnimatorListener later puts the saved
                                    // height back.
                                    ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration);
                                    animator.addListener(new DismissAnimatorListener(SwipeDismissTouchListener.this, lp,originalHeight));
                                    animator.addUpdateListener(new HeightUpdateListener(SwipeDismissTouchListener.this, lp));
                                    animator.start();
                                }
                            });
                } else if (swiping) {
                    // cancel
                    view.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration)
                            .setListener(null);
                }
                // Clears per-gesture state so the next down starts a fresh swipe.
                velocityTracker.recycle();
                velocityTracker = null;
                translationOffset = 0;
                downRawX = 0;
                downRawY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Cancel springs the view back even if it was swiped past the dismiss distance.
                view.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animDuration)
                        .setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                translationOffset = 0;
                downRawX = 0;
                downRawY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                // A swipe starts when horizontal travel exceeds the slop and vertical travel is
                // under half of it; with slop 16, dx 30 and dy 10 start one, but dy 20 doesn't.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Holding ±touchSlop lets the translation start from 0 instead of jumping: dx
                    // 30 with slop 16 moves the view 14 px.
                    swipeDirection = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Keeps a parent scroll container from taking over the gesture.
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // A copy of the event sent as CANCEL makes the view drop its pressed state and
                    // pending click.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    translationOffset = deltaX;
                    view.setTranslationX(deltaX - swipeDirection);
                    // Alpha falls linearly to 0 at half the width: dx of a quarter width gives
                    // 0.5.
                    view.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
            }
        }
        return false;
    }

}
