/*
 * Dialog button handler that makes the Map activity stop navigation and clear it, whichever button
 * was pressed.
 */
package app.actions;

import android.content.DialogInterface;

import com.evritro.activities.Map;

public final class MapStopListener implements DialogInterface.OnClickListener {
    public final Map map;

    public MapStopListener(Map map) {
        this.map = map;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.map.stopNavigationAndClear();
    }
}
