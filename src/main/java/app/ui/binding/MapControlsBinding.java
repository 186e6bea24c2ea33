/*
 * Looks up every control of the map controls layout under one root in a single pass, so callers
 * reach the buttons through final fields instead of repeated findViewById calls. The zoom buttons
 * and the compass get bindings of their own, built from the same root rather than from a child
 * view, and getRoot hands back that root.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evritro.navigation.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Binds fragment_map_controls: its floating buttons, zoom buttons and compass. */
public final class MapControlsBinding implements ViewBinding {
    public final View rootView;
    public final ConstraintLayout controlsArea;
    /**
     * Typed only as View, so callers use View methods on it or cast it.
     */
    public final View floatingActionButtons;
    public final FloatingActionButton wgsPosition;
    public final FloatingActionButton showPin;
    public final FloatingActionButton showRoute;
    public final FloatingActionButton showWaypoints;
    public final FloatingActionButton changeOrientation;
    public final FloatingActionButton simulationStart;
    public final FloatingActionButton simulationSpeed;
    public final ExtendedFloatingActionButton carMode;
    public final ZoomButtonsBinding zoomButtons;
    public final CompassBinding mapCompass;

    /**
     * Private, so instances come only from bind, which wraps a root that is already inflated.
     */
    private MapControlsBinding(View root) {
        rootView = root;
        controlsArea = root.findViewById(R.id.controls_area);
        floatingActionButtons = root.findViewById(R.id.floating_action_buttons);
        wgsPosition = root.findViewById(R.id.wgs_position);
        showPin = root.findViewById(R.id.show_pin);
        showRoute = root.findViewById(R.id.show_route);
        showWaypoints = root.findViewById(R.id.show_waypoints);
        changeOrientation = root.findViewById(R.id.change_orientation);
        simulationStart = root.findViewById(R.id.simulation_start);
        simulationSpeed = root.findViewById(R.id.simulation_speed);
        carMode = root.findViewById(R.id.car_mode);
        // The nested bindings search the whole root, so if an id occurs twice in the tree, the
        // first match found is the one taken.
        zoomButtons = ZoomButtonsBinding.bind(root);
        mapCompass = CompassBinding.bind(root);
    }

    public static MapControlsBinding bind(View root) {
        return new MapControlsBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
