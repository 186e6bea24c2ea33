/*
 * A BaseGestureHandler variant that sends much less to NativeInterface. Single taps, drags and
 * presses only update lastX/lastY and the state flags; single taps and drag starts go to a
 * TwoFingerGestureCallback. Rotation, double tap and touch release do nothing. Pinches still go
 * through the inherited scale methods, with autozoom switched off at each start. The constructor
 * sends a release at (0,0) before any gesture arrives.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.evritro.interfaces.NativeInterface;

public class NativeTouchHandler extends BaseGestureHandler{

    public TwoFingerGestureCallback twoFingerCallback;

    public NativeTouchHandler(Context context, TwoFingerGestureCallback listener) {
        super(context, listener);
        this.twoFingerCallback = listener;
        NativeInterface.onTouch(0,0,false);
    }

    //single touch
    @Override
    public boolean onSingleTap(MotionEvent event) {
        touching = false;
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        if(twoFingerCallback!=null)
        twoFingerCallback.onSingleTap(event);
        return true;
    }

    @Override
    public boolean onDrag(MotionEvent e1, MotionEvent e2) {
        // Same filter as the base class, but with a 400 ms (400000000 ns) cooldown after a pinch.
        if ((e1 == null) || (e2 == null) || scaling || e2.getPointerCount() > 1 || (System.nanoTime() - lastScaleEndTime) < 400000000)
            return false;
        if (!touching) {
            lastX = (int) e1.getX();
            lastY = (int) e1.getY();
            // Since scrolled becomes true here, onTwoFingerStart fires at most once per drag, from
            // whichever of the two checks is reached first.
            if (!scrolled && twoFingerCallback!=null)
                twoFingerCallback.onTwoFingerStart();
            scrolled = true;
            touching = true;
        }
        lastX = (int) e2.getX();
        lastY = (int) e2.getY();
        if (touching && !scrolled && twoFingerCallback!=null)
            twoFingerCallback.onTwoFingerStart();
        scrolled = true;
        touching = true;
        return true;
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        int action = e.getAction();
        // Every up or cancel clears all three flags, whether or not a drag or pinch was in
        // progress.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            if (((scrolled || scaling) && touching)) {
                scaling = false;
                scrolled = false;
                touching = false;
            }
            scaling = false;
            scrolled = false;
            touching = false;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        touching = false;
        return false;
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
        // Autozoom is turned off before the base class starts the pinch.
        NativeInterface.setAutozoom(false);
        super.onScaleBegin(scalegesturedetector);
    }
    @Override
    public void onScaleEnd(ScaleGestureDetector scalegesturedetector) {
        // The base call stamps the end time used by the 400 ms drag cooldown and calls
        // listener.onMove().
        super.onScaleEnd(scalegesturedetector);
    }

    @Override
    public void onRotationStart() {

    }
    @Override
    public void onRotation(float degree) {
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
        lastX = (int) arg0.getX(0);
        lastY = (int) arg0.getY(0);
        scrolled = false;
        touching = true;
    }

    @Override
    public void onTouchRelease() {

    }
    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent e) {
        super.onTouch(v, e);
        return true;
    }
}
