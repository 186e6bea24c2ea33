/*
 * Pairs the zoom in and zoom out buttons with the root view they were found under.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.evritro.navigation.R;
import com.evritro.widgets.ZoomButton;

/** Binds the zoom buttons of fragment_map_controls. */
public final class ZoomButtonsBinding implements ViewBinding {
    public final View rootView;
    public final ZoomButton zoomIn;
    public final ZoomButton zoomOut;

    public ZoomButtonsBinding(View rootView, ZoomButton zoomIn, ZoomButton zoomOut) {
        this.rootView = rootView;
        this.zoomIn = zoomIn;
        this.zoomOut = zoomOut;
    }

    /**
     * Both buttons are looked up under the given root; MapControlsBinding passes its whole
     * controls layout, so rootView is that layout, not a container holding only the zoom buttons.
     */
    public static ZoomButtonsBinding bind(View root) {
        return new ZoomButtonsBinding(root, root.findViewById(R.id.zoom_in), root.findViewById(R.id.zoom_out));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
