/*
 * Sends the pin's target to the route finder as a new waypoint and asks it to find the route
 * again. Taps are ignored when there is no listener, no target, a target id of 0, or no navigation
 * controller.
 */
package app.ui.map.widgets;

import android.os.Bundle;
import android.view.View;

import app.base.InterfaceType;
import app.ui.AutozoomFragment;

import com.evritro.common.model.ListItem;
import com.evritro.widgets.PinView;

public final class PinRouteClickListener implements View.OnClickListener {
    public final PinView pinView;

    @Override
    public final void onClick(View view) {
        PinView pinView = this.pinView;
        PinView.PinListener listener = this.pinView.pinListener;
        if (listener != null) {
            ListItem target = pinView.targetItem;
            // The pin listener must be an AutozoomFragment, or this cast throws.
            AutozoomFragment fragment = (AutozoomFragment) listener;
            if (target != null && target.id != 0 && fragment.navigationController != null) {
                Bundle bundle = new Bundle();

                bundle.putParcelable("targetItem", target);
                // Both flags ride in the same bundle as the target.
                bundle.putBoolean("addRouteWaypoint", true);
                bundle.putBoolean("forceRefindRoute", true);
                fragment.navigationController.showInterface(InterfaceType.ROUTE_FINDER_INTERFACE, bundle, false);
            }
        }

    }

    public PinRouteClickListener(PinView pinView) {
        this.pinView = pinView;
    }
}
