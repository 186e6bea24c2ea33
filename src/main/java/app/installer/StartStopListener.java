package app.installer;

/**
 * Callbacks between the map and its controls: the controls' state may have changed, the show-pin
 * control was pressed, the map was moved.
 */
public interface StartStopListener
{
    default void onControlsStart() {}
    default void onControlsStop() {}
    default void onMapMoved() { onControlsStart(); }
}
