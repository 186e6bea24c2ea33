package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import app.base.NavigationState;

import java.util.Objects;

/**
 * Starts or resumes guidance for the host's pending route request. Nothing but autozoom happens
 * when there is no request.
 */
public final class NavigateRunnable implements Runnable {
    public final NavigationHost host;
    public final int variant;

    public NavigateRunnable(NavigationHost host, int variant) {
        this.host = host;
        this.variant = variant;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(host);
        NativeInterface.setAutozoom(true);
        NavigationState navigationState = host.routeRequest;
        if (navigationState != null) {
            // A simulated route is only resumed. A real one gets the chosen variant and is started
            // only when guidance isn't already running, so an active session is never restarted.
            if (navigationState.simulation == null) {
                if (!NativeInterface.isNavigating()) {
                    NativeInterface.selectVariant(variant);
                    NativeInterface.navigate();
                }
            } else {
                NativeInterface.setSimulationPause(false);
            }
            TargetItem targetItem = host.routeRequest.target;
            if (targetItem != null) {
                NativeInterface.saveTarget(targetItem, 20);
            }
            // Posted to the main looper so the service start runs on the UI thread whichever
            // thread ran this.
            new Handler(Looper.getMainLooper()).post(new StartNavServiceRunnable(host));
        }
    }
}
