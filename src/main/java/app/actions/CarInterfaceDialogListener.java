/*
 * Dialog button handler that switches the map to the car interface and then starts the background
 * navigation service from the map activity. The which argument is ignored, so every button does
 * the same.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;

import app.base.InterfaceType;

import com.evritro.activities.Map;
import com.evritro.common.BackgroundNavigationService;

public final class CarInterfaceDialogListener implements DialogInterface.OnClickListener {

    public final Map map;

    public CarInterfaceDialogListener(final Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        map.onProductUpdated(
                InterfaceType.CAR_INTERFACE, null, true);
        map.startService(
                new Intent(map, BackgroundNavigationService.class));
    }
}
