/*
 * Turns gesture callbacks into calls on NativeInterface, and passes downs, single taps, long
 * presses and pinch ends to an optional GestureEventListener. A view sends its MotionEvents to
 * onTouch. onTouch feeds them to the GestureDispatcher's rotation, gesture and scale detectors,
 * and those detectors call back into the methods here. The shared flags touching, scrolled and
 * scaling record whether a native press is open, so onTouchUp and onScaleBegin can close it with
 * onTouch(..., false). lastX/lastY keep the last reported point.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.evritro.interfaces.NativeInterface;

public class BaseGestureHandler implements GestureDispatcher.GestureListener {

    public GestureDispatcher detector;
    public GestureEventListener listener;
    public boolean touching = false;
    public boolean scrolled = false;
    public boolean scaling = false;
    /**
     * Set from System.nanoTime() when a pinch ends and cleared when one begins; onDrag ignores
     * drags within 100 ms of it.
     */
    public long lastScaleEndTime = 0;
    public int lastX, lastY;
    /**
     * Running product of per-event scale ratios, reset to 1 at each pinch start; ratios 1.1 then
     * 1.2 give 1.32.
     */
    public float scaleFactor;

    public BaseGestureHandler(Context context, GestureEventListener listener){
        this.listener = listener;
        detector = new GestureDispatcher(context, this);

    }

    //single touch
    @Override
    public boolean onSingleTap(MotionEvent event) {
        touching = false;
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        // Sends a press and a release at the same point, so the native side receives a complete
        // tap.
        NativeInterface.onTouch(lastX,lastY,true);
        NativeInterface.onTouch(lastX,lastY,false);
        if(listener!=null)
            listener.onSingleTap(event);
        return true;

    }

    @Override
    public void onRotation(float degree){
        if(degree != 0) {
            NativeInterface.onRotation(degree);
        }
    }

    @Override
    public boolean onDrag(MotionEvent e1, MotionEvent e2) {
        // Drags are ignored during a pinch, with more than one pointer, or within 100 ms
        // (100000000 ns) after a pinch ends, so fingers lifting off after a pinch don't move
        // anything.
        if ((e1 == null) || (e2 == null) || scaling || e2.getPointerCount() > 1 || (System.nanoTime() - lastScaleEndTime) < 100000000)
            return false;
        float x = e1.getX(0), y = e1.getY(0), x2 = e2.getX(0), y2 = e2.getY(0);
        // With no press open, one is opened at the drag's start point e1, unless a drag was
        // already recorded.
        if (!touching) {
            lastX = (int) e1.getX();
            lastY = (int) e1.getY();
            if (!scrolled)
                NativeInterface.onTouch(lastX,lastY,true);
            scrolled = true;
            touching = true;
        }
        lastX = (int) e2.getX();
        lastY = (int) e2.getY();
        // When a press is open but no drag has been recorded yet (as after onShowPress), a press
        // is sent at the current point before the first move.
        if (touching && !scrolled)
            NativeInterface.onTouch(lastX,lastY,true);
        NativeInterface.onTouchMove(lastX, lastY);
        scrolled = true;
        touching = true;
        return true;
    }

    @Override
    public void onTouchRelease() {
        NativeInterface.onTouch(lastX, lastY, false);
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            // A release is sent only if a drag or pinch left a press open; returning false lets
            // GestureDetector still see the event.
            if (((scrolled || scaling) && touching)) {
                NativeInterface.onTouch(lastX, lastY, false);
                scaling = false;
                scrolled = false;
                touching = false;
            }
        }
        return false;

    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        touching = false;
        {
            // Reports the mean pointer position; pointers at (100,200) and (300,400) give
            // (200,300) with fingers = 2.
            int fingers = event.getPointerCount();
            int x = 0, y = 0;
            for (int pos = 0; pos < fingers; pos++){
                x += (int) event.getX(pos);
                y += (int) event.getY(pos);
            }
            NativeInterface.onDoubleTap(x/fingers, y/fingers, fingers);
        }
        return true;
    }
    @Override
    public void onLongPress(MotionEvent event) {
        if(listener!=null)
            listener.onLongPress(event);
    }

    @Override
    public void onScale(ScaleGestureDetector scalegesturedetector) {
        scaleFactor *= scalegesturedetector.getScaleFactor();
        NativeInterface.onScale(lastX, lastY, scaleFactor);
    }
    @Override
    public void onScaleBegin(ScaleGestureDetector scalegesturedetector) {
        // Any open press is closed before the pinch, then touching and scaling are set so
        // onTouchUp sends the release when the fingers lift.
        if(touching)
            NativeInterface.onTouch(lastX,lastY,false);
        scaleFactor = 1;
        lastScaleEndTime = 0;
        NativeInterface.onScaleBegin();
        scrolled = false;
        touching = true;
        scaling = true;
    }
    @Override
    public void onScaleEnd(ScaleGestureDetector scalegesturedetector) {
        // Starts the post-pinch drag cooldown that onDrag checks.
        lastScaleEndTime = System.nanoTime();
        NativeInterface.onScaleEnd();
        scaling = false;
        if(listener!=null)
            listener.onMove();
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
        lastX = (int) arg0.getX(0);
        lastY = (int) arg0.getY(0);
        NativeInterface.onTouch(lastX, lastY, true);
        scrolled = false;
        touching = true;
    }

    @Override
    public void onRotationStart() {

    }

    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent e) {
        if (listener != null && e.getAction() == MotionEvent.ACTION_DOWN)
            listener.onDown(e);
        final int action = e.getActionMasked();
        // the first down goes to every detector; later events stop at the first one that consumes them
        if (e.getPointerCount() == 1 && action == MotionEvent.ACTION_DOWN) {
            detector.rotationDetector.handleTouch(e);
            if (!detector.gestureDetector.onTouchEvent(e))
                detector.scaleDetector.onTouchEvent(e);
        } else {
            // handleTouch returns true only while a rotation is being reported, which keeps those
            // moves from also scrolling or scaling.
            if (!detector.rotationDetector.handleTouch(e))
                if (!detector.gestureDetector.onTouchEvent(e))
                    detector.scaleDetector.onTouchEvent(e);
        }
        return true;
    }
}
