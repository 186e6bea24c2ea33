/*
 * Finds the battery slider and its text by id under the root, after LayoutBinding's constructor
 * has taken that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evritro.navigation.R;

/** Binds battery_route_optimize: the battery level and its slider. */
public class BatteryRouteBinding extends LayoutBinding {
    public final SeekBar batteryLevelSeekBar;
    public final TextView batteryLevelText;

    public BatteryRouteBinding(View root) {
        super(root);
        // findViewById gives null when the layout lacks the id.
        batteryLevelSeekBar = root.findViewById(R.id.battery_level_seek_bar);
        batteryLevelText = root.findViewById(R.id.battery_level_text);
    }
}
