/*
 * Finds the parts of one congestion bar item by id under its root: the event icon, its overlay
 * text, the shape view, the info text and the POI layout. LayoutBinding keeps the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evritro.navigation.R;

/** Binds congestion_bar_item: one stretch of the congestion bar with its event and POIs. */
public class CongestionBarItemBinding extends LayoutBinding {
    public final ImageView trafficEvent;
    public final TextView trafficEventOverlay;
    public final View trafficShape;
    public final TextView info;
    public final LinearLayout pois;

    public CongestionBarItemBinding(View root) {
        // Any id missing from the inflated layout leaves its field null.
        super(root);
        trafficEvent = root.findViewById(R.id.traffic_event);
        trafficEventOverlay = root.findViewById(R.id.traffic_event_overlay);
        trafficShape = root.findViewById(R.id.traffic_shape);
        info = root.findViewById(R.id.info);
        pois = root.findViewById(R.id.pois);
    }
}
