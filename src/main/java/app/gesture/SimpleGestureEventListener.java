/*
 * Adds no methods to GestureEventListener.
 */
package app.gesture;

public interface SimpleGestureEventListener extends GestureEventListener{

}
