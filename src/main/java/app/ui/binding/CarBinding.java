/*
 * Holds the car screen's views as final fields, each set once by a constructor that stores what it
 * is given, with no lookup and no null check. getRoot returns the root constraint layout. The
 * fields cover the congestion bar with its offset view, toggle and detail, the camera preview
 * frames, the lane assistant and delay containers, the progress percentage with its layout, the
 * list and the traffic info view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evritro.widgets.CarAlerterAnnouncer;
import com.evritro.widgets.CongestionBarItemDetail;
import com.evritro.widgets.CongestionBarOffsetView;
import com.evritro.widgets.CongestionBarToggleButton;
import com.evritro.widgets.TrafficUpdateInfoView;

/** Binds fragment_car: the congestion bar and what is shown around it. */
public final class CarBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final CarAlerterAnnouncer alerterAndAnnouncer;
    public final FrameLayout cameraPreview;
    public final FrameLayout cameraPreviewContainer;
    public final FrameLayout commonLayerContainer;
    public final CongestionBarItemDetail congestionDetail;
    public final CongestionBarOffsetView congestionOffset;
    public final CongestionBarToggleButton congestionToggle;
    /**
     * A Space draws nothing and only takes up room in the layout.
     */
    public final Space containerOffset;
    public final ConstraintLayout delayIndicatorContainer;
    /**
     * Typed only as View, so container methods need a cast.
     */
    public final View laneAssistantContainer;
    public final TextView progressPercentage;
    public final LinearLayout progressPercentageLayout;
    public final RecyclerView recyclerView;
    /**
     * A FrameLayout, not a button, despite the name.
     */
    public final FrameLayout showCameraPreview;
    public final TrafficUpdateInfoView trafficSituationInfo;

    /**
     * The parameters follow the field order. Several share a type, for example four FrameLayouts,
     * so swapped arguments compile and silently bind the wrong frames. Callers must keep this
     * exact order.
     */
    public CarBinding(ConstraintLayout rootView, CarAlerterAnnouncer alerterAndAnnouncer, FrameLayout cameraPreview,
                      FrameLayout cameraPreviewContainer, FrameLayout commonLayerContainer, CongestionBarItemDetail congestionDetail,
                      CongestionBarOffsetView congestionOffset, CongestionBarToggleButton congestionToggle, Space containerOffset,
                      ConstraintLayout delayIndicatorContainer, View laneAssistantContainer, TextView progressPercentage,
                      LinearLayout progressPercentageLayout, RecyclerView recyclerView, FrameLayout showCameraPreview,
                      TrafficUpdateInfoView trafficSituationInfo) {
        this.rootView = rootView;
        this.alerterAndAnnouncer = alerterAndAnnouncer;
        this.cameraPreview = cameraPreview;
        this.cameraPreviewContainer = cameraPreviewContainer;
        this.commonLayerContainer = commonLayerContainer;
        this.congestionDetail = congestionDetail;
        this.congestionOffset = congestionOffset;
        this.congestionToggle = congestionToggle;
        this.containerOffset = containerOffset;
        this.delayIndicatorContainer = delayIndicatorContainer;
        this.laneAssistantContainer = laneAssistantContainer;
        this.progressPercentage = progressPercentage;
        this.progressPercentageLayout = progressPercentageLayout;
        this.recyclerView = recyclerView;
        this.showCameraPreview = showCameraPreview;
        this.trafficSituationInfo = trafficSituationInfo;
    }

    @Override
    public View getRoot() {
        // The root passed first, not one of the inner views.
        return rootView;
    }
}
