/*
 * Maps a layout resource id to the binding object built over that layout's inflated view. Five
 * layouts each get their own binding class, and any other id yields null. The overload for several
 * views handles only a single root view, by passing it to the single-view lookup. The tag and BR
 * id lookups give no mapping.
 */
package androidx.databinding;

import android.view.View;

import app.ui.binding.BatteryRouteBinding;
import app.ui.binding.ItemBinding;
import app.ui.binding.CongestionBarItemBinding;
import app.ui.binding.MessageListItemBinding;
import app.core.binding.TrafficEventBinding;

import com.evritro.navigation.R;

/**
 * The app's data binding mapper, which DataBindingUtil looks up by this name (the data binding
 * compiler would generate it): the binding class of each layout that is bound.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The checks run in order and the first matching layout id wins; no branch uses the
        // component argument.
        if (layoutId == R.layout.battery_route_optimize)
            return new BatteryRouteBinding(view);
        if (layoutId == R.layout.congestion_bar_delay)
            return new ItemBinding(view);
        if (layoutId == R.layout.congestion_bar_item)
            return new CongestionBarItemBinding(view);
        if (layoutId == R.layout.congestion_bar_item_compressed)
            return new TrafficEventBinding(view);
        if (layoutId == R.layout.message_list_item)
            return new MessageListItemBinding(view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A layout with no root views or with several gets null; exactly one root view is looked
        // up as a single view.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No tag is mapped to a layout here, so every tag gives 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
