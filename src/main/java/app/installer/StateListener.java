/*
 * Receives saved instance state together with whether the owner is finishing.
 */
package app.installer;

import android.os.Bundle;

public interface StateListener
{
    void onStateChanged(Bundle instanceState, boolean isFinishing);
}
