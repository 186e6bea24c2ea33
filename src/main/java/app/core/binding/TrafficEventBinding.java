/*
 * Looks up the three views of one compressed congestion bar row once, when the binding is built,
 * so adapters reach them through final fields; a view whose id the layout lacks is left null.
 */
package app.core.binding;

import app.ui.binding.LayoutBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evritro.navigation.R;

/** Binds congestion_bar_item_compressed: a traffic event's icon and its delay segments. */
public class TrafficEventBinding extends LayoutBinding {
    public final ImageView trafficEvent;
    public final View trafficEventOverlay;
    public final LinearLayout trafficShape;

    public TrafficEventBinding(View root) {
        super(root);
        trafficEvent = root.findViewById(R.id.traffic_event);
        trafficEventOverlay = root.findViewById(R.id.traffic_event_overlay);
        trafficShape = root.findViewById(R.id.traffic_shape);
    }
}
