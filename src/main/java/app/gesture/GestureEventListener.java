/*
 * App callbacks from the gesture handlers: down, single tap, long press, and onMove when a pinch
 * ends.
 */
package app.gesture;

import android.view.MotionEvent;

public interface GestureEventListener {
    void onDown(MotionEvent e);

    void onSingleTap(MotionEvent e);

    void onMove();

    void onLongPress(MotionEvent event);
}
