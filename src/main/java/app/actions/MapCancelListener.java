/*
 * Dialog button handler that passes item code 3 to the Map activity's menu handling, whichever
 * button was pressed.
 */
package app.actions;

import android.content.DialogInterface;

import com.evritro.activities.Map;

public final class MapCancelListener implements DialogInterface.OnClickListener {
    public final Map map;

    public MapCancelListener(Map map) {
        this.map = map;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.map.onMenuItemSelected(3);
    }
}
