/*
 * Applies the owner dialog's route options on a button click. It sets the route type from the
 * checked radio button, writes the avoidance flags for each map, has the NavigationHost either
 * reset or recalculate, and finally dismisses the dialog. routeType is compared with the checked
 * button so that the type is written only when it differs.
 */
package app.ui;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.evritro.interfaces.NativeInterface;

public final class RouteTypeDialogListener implements DialogInterface.OnClickListener {
    public final int routeType;
    public final RouteOptionsDialogFragment owner;

    public RouteTypeDialogListener(RouteOptionsDialogFragment tc, int i) {
        this.owner = tc;
        this.routeType = i;
    }

    // android.content.DialogInterface.OnClickListener
    @Override
    public void onClick(DialogInterface dialog, int i) {
        SparseBooleanArray sparseBooleanArray;
        RouteOptionsDialogFragment owner = this.owner;
        final int i2 = this.routeType;
        // The buttons are tested in the order fast (2), short (3), custom (4), and the first
        // checked one that differs from routeType sets the type. For example, routeType 2 with
        // short checked sets 3. If the checked button equals routeType, no type is set.
        if (owner.fastRouteButton != null && owner.fastRouteButton.isChecked() && i2 != 2) {
            NativeInterface.setRouteType(2);
        } else if (owner.shortRouteButton == null || !owner.shortRouteButton.isChecked() || i2 == 3) {
            if (owner.customRouteButton != null && owner.customRouteButton.isChecked() && i2 != 4) {
                NativeInterface.setRouteType(4);
            }
        } else {
            NativeInterface.setRouteType(3);
        }
        for (String str : owner.mapNames) {
            if ((sparseBooleanArray = owner.checkedRoutes.get(str)) != null) {
                // A checked entry means the road kind is allowed, so the avoid flag gets the
                // negation: index 2 is toll roads, 3 local roads, 4 ferries. Maps without an entry
                // in checkedRoutes keep their settings.
                NativeInterface.setAvoidTollRoads(str, !sparseBooleanArray.get(2));
                NativeInterface.setAvoidLocalRoads(str, !sparseBooleanArray.get(3));
                NativeInterface.setAvoidFerries(str, !sparseBooleanArray.get(4));
            }
        }
        if (owner.listener != null) {
            // The listener must be a NavigationHost, or the cast throws ClassCastException.
            // Configs are reloaded before either the reset or the recalculation.
            NavigationHost tc = (NavigationHost) owner.listener;
            NativeInterface.reloadRFinderConfigs();
            if (tc.showingWaypoints) {
                tc.resetRouteState();
            } else {
                tc.startRouteCalculation();
            }
        }
        owner.dismiss();
    }
}
