/*
 * Adds onTwoFingerStart, which NativeTouchHandler calls when a single-pointer drag begins.
 */
package app.gesture;

public interface TwoFingerGestureCallback extends GestureEventListener {

    void onTwoFingerStart();

}
