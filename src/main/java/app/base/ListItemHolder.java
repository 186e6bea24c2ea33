/*
 * A list row holder that also carries the expand-state flags the expandable RecyclerView library
 * reads and writes through the three interface methods. The flags live in one ExpandableItemState
 * per holder, and the indicator arrow is looked up only by the single-argument constructor.
 */
package app.base;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

public class ListItemHolder<EGI extends ListItem> extends ListAdapter2<EGI> implements ExpandableItemViewHolder {
    /**
     * Stays null after the two-argument constructor, so every use is guarded by a null check.
     */
    public ImageView indicator;
    /**
     * False after the one-argument constructor and true after the two-argument one;
     * WaypointAdapter2 shows the group arrow only when this is false.
     */
    public boolean indicatorVisible;
    public ExpandableItemState flags = new ExpandableItemState();

    public ListItemHolder(@NonNull View itemView) {
        super(itemView);
        indicator = itemView.findViewById(R.id.indicator);
    }

    public ListItemHolder(@NonNull View itemView, ListAdapter2 parent) {
        super(itemView, parent);
        indicatorVisible = true;
    }
    // -- interface f ---------------------------------------------------------


    @Override
    public void setExpandStateFlags(int flags) {
        this.flags.setFlags(flags);
    }

    @Override
    public int getExpandStateFlags() {
        return this.flags.getFlags();
    }

    @Override
    public ExpandableItemState getExpandState() {
        return flags;
    }
}
