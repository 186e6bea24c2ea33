/*
 * Holds the congestion overview's views: the list, the offset view, the camera preview frame and
 * the detour, back-to-car and camera preview toggle controls. The constructor stores them as
 * given, and getRoot returns the root layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evritro.widgets.CongestionBarOffsetView;

/** Binds fragment_congestion_overview. */
public final class CongestionOverviewBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout cameraPreviewContainer;
    public final CongestionBarOffsetView congestionOffset;
    public final View congestionOverview;
    /**
     * The controls are typed as plain View, so only View methods such as setOnClickListener apply
     * without a cast.
     */
    public final View detourButton;
    public final View fabCameraPreviewToggle;
    public final RecyclerView recyclerView;
    public final View toCarButton;

    /**
     * Five parameters are plain View, so misordered arguments compile and bind the wrong controls.
     * Keep the order of the fields.
     */
    public CongestionOverviewBinding(ConstraintLayout rootView, FrameLayout cameraPreviewContainer, CongestionBarOffsetView congestionOffset,
                                     View congestionOverview, View detourButton, View fabCameraPreviewToggle, RecyclerView recyclerView,
                                     View toCarButton) {
        this.rootView = rootView;
        this.cameraPreviewContainer = cameraPreviewContainer;
        this.congestionOffset = congestionOffset;
        this.congestionOverview = congestionOverview;
        this.detourButton = detourButton;
        this.fabCameraPreviewToggle = fabCameraPreviewToggle;
        this.recyclerView = recyclerView;
        this.toCarButton = toCarButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
