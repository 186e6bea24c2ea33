package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/** Binds fragment_realview: the container the engine's real view is shown in. */
public final class OverlayViews implements ViewBinding {
    public final RelativeLayout rootView;
    public final RelativeLayout container;
    /** The same container, as the map's tasks name it. */
    public final RelativeLayout overlayLayout;

    public OverlayViews(RelativeLayout rootView, RelativeLayout container) {
        this.rootView = rootView;
        this.container = container;
        this.overlayLayout = container;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
