package app.gesture;

import android.view.MotionEvent;

/**
 * Callbacks the handlers forward; onTouchDown comes on every ACTION_DOWN.
 */
public interface GestureEventListener {
    void onTouchDown(MotionEvent e);

    boolean onSingleTap(MotionEvent e);

    void onGestureEnd();

    void onLongPress(MotionEvent event);
}
