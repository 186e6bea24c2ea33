/*
 * Acts as the one listener for an Android GestureDetector, a ScaleGestureDetector and a
 * RotationDetector, and relays chosen callbacks to a single GestureListener. Scrolls become
 * onDrag, confirmed single taps become onSingleTap and double-tap events become onDoubleTap, while
 * press, long press and scale callbacks pass straight through. onDown, onFling, onSingleTapUp and
 * onDoubleTap return false without relaying. The GestureDetector subclass lets the listener's
 * onTouchUp inspect each event first. BaseGestureHandler.onTouch feeds the public detector fields,
 * and RotationDetector reaches the listener by casting its owner back to this class.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureDispatcher implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener, RotationDetector.RotationCallback {

    public GestureDetector gestureDetector = null;
    public ScaleGestureDetector scaleDetector = null;
    public RotationDetector rotationDetector = null;
    public GestureListener listener = null;

    public GestureDispatcher(Context context, GestureListener listener) {
        super();
        this.listener = listener;

        gestureDetector = new GestureDetector(context, this){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // intercept ACTION_UP event, send alternative onTouchUp event
                if(GestureDispatcher.this.listener.onTouchUp(event)){
                    return true;
                }
                return super.onTouchEvent(event);
            }
        };
        scaleDetector = new ScaleGestureDetector(context, this);
        // Quick scale lets a double tap followed by a drag zoom with one finger.
        scaleDetector.setQuickScaleEnabled(true);

        rotationDetector = new RotationDetector(this);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // onDoubleTapEvent fires for the down, moves and up of the second tap, so the listener may
        // get several calls per double tap.
        return listener.onDoubleTap(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        listener.onLongPress(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector arg0) {
        listener.onScale(arg0);
        // Returning true marks the event handled, so each getScaleFactor() is the ratio since the
        // previous event, which the handlers multiply together.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector arg0) {
        listener.onScaleBegin(arg0);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector arg0) {
        listener.onScaleEnd(arg0);
    }

    @Override
    public boolean onScroll(MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {
        return listener.onDrag(e1, e2);
    }



    @Override
    public void onShowPress(MotionEvent arg0) {
        listener.onShowPress(arg0);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Fires only after the double-tap timeout passes without a second tap.
        return listener.onSingleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }


    public interface GestureListener extends View.OnTouchListener {

        boolean onSingleTap(MotionEvent event);

        void onRotation(float degree);

        boolean onDrag(MotionEvent e1, MotionEvent e2);

        void onTouchRelease();

        void onRotationStart();

        boolean onTouchUp(MotionEvent event);

        boolean onDoubleTap(MotionEvent event);

        void onLongPress(MotionEvent event);

        void onScale(ScaleGestureDetector scalegesturedetector);

        void onScaleBegin(ScaleGestureDetector scalegesturedetector);

        void onScaleEnd(ScaleGestureDetector scalegesturedetector);

        void onShowPress(MotionEvent event);
    }


    }
