/*
 * On click, tells the owner fragment's route listener that the car interface product was removed,
 * mutes sound if it is enabled, then has NativeInterface navigate along the owner's probe
 * crossings. The listener step is skipped when the listener is null, and the navigation step is
 * skipped when the probe info is null.
 */
package app.ui;

import android.view.View;

import app.installer.ProductActionListener;
import app.base.InterfaceType;
import com.evritro.common.RouteProbeInfo;
import com.evritro.interfaces.NativeInterface;

public final class CarModeClickListener implements View.OnClickListener {
    public final CongestionDetourFragment owner;
    public CarModeClickListener(CongestionDetourFragment owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        CongestionDetourFragment owner = this.owner;
        ProductActionListener routeListener = owner.routeListener;
        if (routeListener != null) {
            routeListener.onProductRemoved(InterfaceType.CAR_INTERFACE, false);
        }
        if (NativeInterface.getSoundEnabled()) {
            NativeInterface.setSoundMute(true);
        }
        RouteProbeInfo probeInfo = owner.probeInfo;
        if (probeInfo != null) {
            NativeInterface.navigateProbe(probeInfo.crosses);
        }
    }
}
