/*
 * Opens the map when the passage dialog reports a product update. The dialog's state bundle and
 * the interface type's ordinal go into the map's intent. Removal and opening events are ignored.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;

import app.installer.DialogResultListener;

import com.evritro.activities.Jampoints;
import com.evritro.activities.Map;

/** The blocked-passage dialog of the list asks to see a passage: the map shows it. */
public final class JampointDialogListener implements DialogResultListener {
    public final Jampoints activity;

    public JampointDialogListener(Jampoints activity) {
        this.activity = activity;
    }

    @Override
    public void onProductUpdated(InterfaceType type, Bundle state, boolean isRestored) {
        Intent show = new Intent(activity, Map.class);
        // The state is added first, so all its keys are passed on, and a "mapInterfaceType" key in
        // it is overwritten by the next line.
        show.putExtras(state);
        // Sent as an ordinal; InterfaceType.fromOrdinal turns an unknown ordinal into the plain
        // map.
        show.putExtra("mapInterfaceType", type.ordinal());
        activity.startActivity(show);
    }

    @Override
    public void onProductRemoved(InterfaceType type, boolean detachFragment) {
    }

    @Override
    public void onProductOpened(InterfaceType type) {
    }
}
