/*
 * Implements every GestureListener callback as an empty body or a false result, for a
 * GestureDispatcher whose gestures should have no effect. Because onTouchUp returns false, each
 * event still reaches the GestureDetector, and its callbacks land here doing nothing.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class NoOpGestureListener implements GestureDispatcher.GestureListener {
    @Override
    public void onRotation(float degree) {

    }
    @Override
    public boolean onDrag(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public void onTouchRelease() {

    }

    @Override
    public void onRotationStart() {

    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public void onScale(ScaleGestureDetector scalegesturedetector) {

    }

    @Override
    public void onScaleBegin(ScaleGestureDetector scalegesturedetector) {

    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scalegesturedetector) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's own onTouchEvent.
        return false;
    }
}
