/*
 * Sends a tap on a pin to a screen chosen by the pinned target's feature class. Class 11010 opens
 * the camera screen with that one camera. Classes 11000 to 11005 open the overview. Any other
 * class adds the target as a route waypoint when the map is in route finder mode, and otherwise
 * opens the overview. The tap is ignored when there is no pin listener, no target, a target id of
 * 0, or no navigation controller. Every screen gets the target under "targetItem".
 */
package app.ui.map.widgets;

import android.os.Bundle;
import android.view.View;

import app.base.CameraItem;
import app.base.InterfaceType;
import app.ui.AutozoomFragment;

import com.evritro.common.model.TargetItem;
import com.evritro.widgets.PinView;

import java.util.ArrayList;

public final class PinOverviewClickListener implements View.OnClickListener {
    public final PinView pinView;

    @Override
    public final void onClick(View view) {
        PinView pinView = this.pinView;
        PinView.PinListener listener = pinView.pinListener;
        if (listener != null) {
            TargetItem target = pinView.targetItem;
            InterfaceType overview = InterfaceType.OVERVIEW_INTERFACE;
            // The pin listener must be an AutozoomFragment, or this cast throws.
            AutozoomFragment fragment = (AutozoomFragment) listener;

            // An id of 0 is treated as no target.
            if (target != null && target.id != 0 && fragment.navigationController != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("targetItem", target);
                switch (target.featureClass) {
                    // Cameras
                    case 11010:
                        // The camera screen gets a one-item list with index 0 selected, and a flag
                        // asking it to also load nearby cameras.
                        ArrayList items = new ArrayList<>();
                        items.add(new CameraItem(target, false));
                        bundle.putParcelableArrayList("items", new ArrayList<>(items));
                        bundle.putInt("selectedIndex", 0);
                        bundle.putBoolean("loadNearestCameras", true);
                        fragment.navigationController.showInterface(InterfaceType.CAMERA_INTERFACE, bundle, true);
                        break;

                    case 11000:
                    case 11001:
                    case 11002:
                    case 11003:
                    case 11004:
                    case 11005:
                        fragment.navigationController.showInterface(overview, bundle, true);
                        break;

                    default:
                        // The branch depends on which interface the map shows at tap time.
                        InterfaceType currentType = fragment.mapInterfaceType;
                        InterfaceType routeFinder = InterfaceType.ROUTE_FINDER_INTERFACE;

                        if (currentType == routeFinder) {
                            // In route finder mode the pin is added as a waypoint
                            bundle.putBoolean("addRouteWaypoint", true);
                            fragment.navigationController.showInterface(routeFinder, bundle, false);

                        } else {
                            // Otherwise open the overview
                            fragment.navigationController.showInterface(overview, bundle, true);
                        }
                }

            }
        }

    }

    public PinOverviewClickListener(PinView pinView) {
        this.pinView = pinView;
    }
}
