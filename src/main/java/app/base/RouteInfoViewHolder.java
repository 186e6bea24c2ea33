/*
 * Binds a RouteInfoItem to a row showing total time, distance and a delay or traffic note. Rows
 * with ids 0 to 2 get a background tint from a configured colour, and all other rows are
 * transparent. Each text view is optional and is skipped when the layout lacks it.
 */
package app.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evritro.common.RouteInfo;
import com.evritro.common.model.ListItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public class RouteInfoViewHolder extends ListAdapter2 {

    public TextView timeView;
    public TextView distanceView;
    public TextView delayView;
    public final Context context;

    public RouteInfoViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.timeView = (TextView) itemView.findViewById(R.id.time);
        this.distanceView = (TextView) itemView.findViewById(R.id.distance);
        this.delayView = (TextView) itemView.findViewById(R.id.delay);
    }

    @Override
    public void bindItem(ListItem listItem) {
        // For id 0 the config key ends in color1. The first four characters of the configured
        // value are dropped, and "#90" is put in front before parsing.
        RouteInfoItem c = (RouteInfoItem) listItem;
        // only the first three routes are tinted with their route layer colour
        this.itemView.setBackgroundColor(c.id > 2 ? Color.parseColor("#00000000")
                : Color.parseColor("#90" + NativeInterface.getConfigValueS("map2.layer.CRouteLayer.coarseRoute.color" + (c.id + 1)).substring(4)));

        if (c.routeInfo != null) {
            if (this.timeView != null) {
                // The displayed time includes the delay: 600 s plus 120 s gives 720, passed on as
                // 720000 ms. The cast to long keeps the multiplication by 1000 from overflowing
                // int.
                int time = c.routeInfo.timeInSeconds + c.routeInfo.delayInSeconds;
                this.timeView.setText(StringUtil.formatDuration((long)time * 1000));
            }
            if (this.distanceView != null) {
                this.distanceView.setText(c.routeInfo.distance);
            }
            if (this.delayView != null) {
                // Delay text appears only when the live config flag and traffic are both enabled.
                // A positive delay shows time plus delay, and otherwise time with the no-delay
                // string.
                if (NativeInterface.getConfigValueB("live.enable") && NativeInterface.isTrafficEnabled()) {
                    if (c.routeInfo.delayInSeconds > 0) {
                        this.delayView.setText(String.format("(%s + %s %s)", c.routeInfo.time, c.routeInfo.delay, this.context.getString(R.string.delay)));
                    } else {
                        this.delayView.setText(String.format("(%s, %s)", c.routeInfo.time, this.context.getString(R.string.no_delay)));
                    }
                } else {
                    // Without live traffic, only the fixed string is shown.
                    this.delayView.setText(String.format("%s", this.context.getString(R.string.without_real_time_traffic)));
                }
            }
        }
    }
}
