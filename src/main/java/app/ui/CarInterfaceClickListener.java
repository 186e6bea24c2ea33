/*
 * Handles a click that either starts navigation or leaves it, depending on whether the host is
 * showing waypoints. When it isn't, the selected variant's id is read under the host lock, the map
 * interface is told the car interface opened, and a NavigateRunnable runs on a new thread. When it
 * is, a running navigation that has a map interface is removed. Otherwise the route state is
 * reset, and with an electric vehicle the user is first asked whether to optimize for battery.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.base.InterfaceType;
import app.installer.ProductActionListener;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

public final class CarInterfaceClickListener implements View.OnClickListener {
    public final NavigationHost host;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductActionListener productActionListener;
        NavigationHost host = this.host;
        InterfaceType interfaceType = InterfaceType.CAR_INTERFACE;
        int i = 0;
        if (!host.showingWaypoints) {
            // The lock keeps this read consistent with code that changes selectedVariant under the
            // same lock; with no selection the id passed on stays 0.
            synchronized (host.lock) {
                ListItem listItem = host.selectedVariant;
                if (listItem != null) {
                    i = listItem.id;
                }
            }
            ProductActionListener productActionListener2 = host.mapInterface;
            if (productActionListener2 != null) {
                productActionListener2.onProductOpened(interfaceType);
            }
            new Thread(new NavigateRunnable(host, i)).start();
            // Only an activity started for a result is finished, with RESULT_OK.
            if (host.getActivity() != null && host.getActivity().getCallingActivity() != null) {
                host.getActivity().setResult(Activity.RESULT_OK);
                host.getActivity().finish();
            }
        } else if (!NativeInterface.isNavigating() || (productActionListener = host.mapInterface) == null) {
            if (NativeInterface.getConfigValueB("vehicle.electric.enabled")) {
                BatteryRouteDialog batteryRouteDialog = new BatteryRouteDialog();
                batteryRouteDialog.setOptimizeCallback(new BatteryRouteCallback(host));
                batteryRouteDialog.setDontOptimizeCallback(new RouteOptimizationResetTask(host));
                batteryRouteDialog.show(host.getChildFragmentManager(), null);
                // While the dialog is shown, its two callbacks decide the route, so the direct
                // reset below is skipped.
                return;
            }
            host.arguments.putBoolean("batteryOptimizedRoute", false);
            host.resetRouteState();
        } else {
            productActionListener.onProductRemoved(interfaceType, false);
            if (host.getActivity() != null && host.getActivity().getCallingActivity() != null) {
                host.getActivity().setResult(Activity.RESULT_OK);
                host.getActivity().finish();
            }
        }
    }

    public CarInterfaceClickListener(NavigationHost navigationHost) {
        this.host = navigationHost;
    }
}
