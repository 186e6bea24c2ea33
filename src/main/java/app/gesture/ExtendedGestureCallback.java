/*
 * Adds nothing to TwoFingerGestureCallback; the same contract under another name.
 */
package app.gesture;

public interface ExtendedGestureCallback extends TwoFingerGestureCallback {
}
