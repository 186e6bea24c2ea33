/*
 * Fragment that shows a congestion detour panel, reports how much map space the panel covers, and
 * shows a route probe taken from state updates. A state bundle's "probeData" is stored, and a
 * runnable is posted 500 ms later on a handler created in onAttach; the runnable passes the
 * probe's crosses to the native view-probe call. Updates that arrive before attach set a pending
 * flag, and onAttach turns that flag into the post. onDetach drops the listeners and any pending
 * post, then cancels the native avoidance.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evritro.common.RouteProbeInfo;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import app.base.BaseFragment;
import app.base.CompassHandler;
import app.installer.BoundsListener;
import app.installer.ProductActionListener;
import app.installer.ReloadListener;
import app.installer.StateListener;

public class CongestionDetourFragment extends BaseFragment implements StateListener, ReloadListener {
    /**
     * Read when probeRunnable runs, not when it is posted, so several posts made within the delay
     * all show the latest probe.
     */
    public RouteProbeInfo probeInfo;
    public CompassHandler handler;
    /**
     * Set by onStateChanged while no handler exists; onAttach posts the probe once and clears the
     * flag.
     */
    public boolean pendingProbe;
    public ProductActionListener routeListener = null;
    public BoundsListener viewportListener = null;
    public final Runnable probeRunnable = new Runnable() {
        @Override
        public void run() {
            RouteProbeInfo probeInfo = CongestionDetourFragment.this.probeInfo;
            if (probeInfo != null) {
                NativeInterface.viewProbe(probeInfo.crosses);
            }
        }
    };
    public View detourView;

    @Override
    public void onReload() {
        // Does nothing while the fragment is not visible, so the bounds listener only hears from a
        // shown panel.
        if (isVisible()) {
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (viewportListener != null && detourView != null) {
                int detourWidth = detourView.getVisibility() == View.VISIBLE ? detourView.getWidth() : 0;
                int detourHeight = detourView.getVisibility() == View.VISIBLE ? detourView.getHeight() : 0;
                // In landscape only the right edge carries the panel width, and in portrait only
                // the bottom carries its height. For example, a visible 1080x300 panel in portrait
                // gives Rect(0, 0, 0, 300), and a panel that is not VISIBLE gives Rect(0, 0, 0,
                // 0).
                viewportListener.onBoundsShown(new Rect(0, 0, !landscape ? 0 : detourWidth, landscape ? 0 : detourHeight));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Hiding sets native mute to the opposite of the sound-enabled setting; showing again
            // re-sends the panel bounds instead.
            NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled());
        } else {
            onReload();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        detourView = v.findViewById(R.id.congestion_detour);
        Button detour = v.findViewById(R.id.detour);
        if (detour != null) {
            detour.setOnClickListener(new CarModeClickListener(this));
        }
        Button carModeToggle = v.findViewById(R.id.to_car);
        if (carModeToggle != null) {
            carModeToggle.setOnClickListener(new SoundMuteClickListener(this));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onReload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each attach creates a new handler; onDetach removes this handler's pending probe before
        // dropping it.
        handler = new CompassHandler(context, null);
        if (pendingProbe) {
            handler.postDelayed(probeRunnable, 500);
            pendingProbe = false;
        }
    }

    @Override
    public void onStateChanged(Bundle data, boolean dayMode) {
        if (data != null) {
            // A bundle without the key gives a null probeInfo, and the posted runnable then does
            // nothing.
            probeInfo = data.getParcelable("probeData");
            if (handler != null) { // not attached yet: the probe is posted from q0 once the handler exists
                handler.postDelayed(probeRunnable, 500);
            } else {
                pendingProbe = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_congestion_detour, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        routeListener = null;
        viewportListener = null;
        if (handler != null) {
            handler.removeCallbacks(probeRunnable);
            handler = null;
        }
        // Called on every detach, whether or not a probe was ever shown.
        NativeInterface.cancelAvoid();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps probeInfo and pendingProbe across configuration changes,
        // while the handler is rebuilt on each attach.
        setRetainInstance(true);
    }
}
