/*
 * Adapter for route alternatives that skips the base class's view-type switch. Every row, whatever
 * its type, is inflated from itemLayoutResId into a RouteInfoViewHolder with the listener set and
 * selection disabled.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.model.ListItem;

import java.util.List;

public class RouteInfoAdapter extends BaseListAdapter {

    public RouteInfoAdapter(List items, int itemLayoutResId) {
        super(items, itemLayoutResId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both creation paths go through createRouteViewHolder, so header and loading types get
        // route rows too.
        return createRouteViewHolder(viewGroup);
    }

    @Override
    public long getItemId(int pos) {
        // Item ids come from each ListItem's id field.
        return ((ListItem) items.get(pos)).id;
    }

    @Override
    public ListAdapter2 createItemViewHolder(ViewGroup parent, int viewType) {
        return createRouteViewHolder(parent);
    }

    public RouteInfoViewHolder createRouteViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        RouteInfoViewHolder holder = new RouteInfoViewHolder(view, parent.getContext());
        holder.setListener(itemListener);
        holder.selectable = false;
        return holder;
    }
}
