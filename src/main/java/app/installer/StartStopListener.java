package app.installer;

/**
 * A pair of callbacks, one for start and one for stop.
 */
public interface StartStopListener
{
    void onStart();
    void onStop();
}
