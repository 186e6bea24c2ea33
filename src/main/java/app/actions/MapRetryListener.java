/*
 * Dialog button handler that exits the app through the Map activity, ignoring which dialog and
 * button fired it.
 */
package app.actions;

import android.content.DialogInterface;

import com.evritro.activities.Map;

public final class MapRetryListener implements DialogInterface.OnClickListener {
    public final Map map;

    public MapRetryListener(Map map) {
        this.map = map;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.map.exitApp();
    }
}
