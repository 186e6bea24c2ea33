/*
 * Drives an expandable RecyclerView list in which each ListItemGroup is a group row and its
 * entries are child rows, both bound to ListItemHolder instances. Checked state lives in a map
 * keyed by (group position, child position) pairs that the caller supplies; the adapter reads it
 * on bind and empties it on clearSelection. Groups and children report stable ids folded into a
 * fixed range, children share one view type, groups start collapsed, and expand or collapse
 * requests are accepted once the holder's row view is enabled and clickable.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.util.Pair;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;

public class WaypointAdapter2<EGI extends ListItem> extends BaseListAdapter<ListItemGroup<EGI>, ListAdapter2<ListItemGroup<EGI>>> implements ExpandableItemAdapter {
    /**
     * Replaced by the constructor's map, so the caller and the adapter share one instance; a pair
     * missing from it counts as unchecked.
     */
    public Map<Pair<Integer, Integer>, Boolean> checkedStates = new HashMap<>();
    public int itemLayoutId;

    public WaypointAdapter2(List<ListItemGroup<EGI>> items, int selectionMode, int itemLayoutId, Map<Pair<Integer, Integer>, Boolean> checkedStates) {
        super(items, selectionMode);
        this.itemLayoutId = itemLayoutId;
        // Stable ids come from getGroupId and getChildId below.
        setHasStableIds(true);
        this.checkedStates = checkedStates;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int type) {
        // The view type is ignored: every child uses itemLayoutId, matching getChildItemViewType,
        // which returns 2 for all children.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        ListItemHolder<EGI> rcv = new ListItemHolder<>(view);
        // Children get the adapter's item listener and selectable flag; non-loading group holders
        // built below get only the flag.
        rcv.setListener(this.itemListener);
        rcv.selectable = selectable;
        return rcv;
    }

    @Override
    public int getGroupItemViewType(int position) {
        // The group's own list adapter type becomes its view type, which onCreateGroupViewHolder
        // tests for bit 4.
        return items.get(position).getListAdapterType();
    }

    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ListItemHolder<EGI> li_holder = (ListItemHolder<EGI>) holder;
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position, int viewType, List payloads) {
        ListItemHolder<EGI> li_holder = (ListItemHolder<EGI>) holder;
        try {
            // Pair equality is by value, so a fresh Pair finds the entry stored for the same
            // positions; e.g. (1, 3) gives the checked state of child 3 in group 1.
            Boolean sel = this.checkedStates.get(new Pair<>(groupPosition, position));
            li_holder.checked = sel != null ? sel : false;
            li_holder.bindItem(items.get(groupPosition).get(position));

            // Child rows hide the arrow of holders whose indicatorVisible is false, the same
            // holders whose group rows may show it.
            if (!li_holder.indicatorVisible && li_holder.indicator != null) {
                li_holder.indicator.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            // nothing
        }
    }

    @Override
    public ListAdapter2<ListItemGroup<EGI>> createItemViewHolder(ViewGroup parent, int type) {
        return null;
    }

    public ListAdapter2 createHeaderHolder(ViewGroup parent, int type) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int type) {
        ListItemHolder<EGI> rcv;
        // Bit 4 of the view type selects the loading layout; that holder is built with a wrapping
        // parent, so its indicatorVisible is true and its indicator stays null.
        if ((type & 4) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutResId, parent, false);
            rcv = new ListItemHolder<>(view, new ListAdapter2<>(view));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
            rcv = new ListItemHolder<>(view);
            rcv.selectable = selectable;
        }
        return rcv;
    }

    @Override
    public void addFooter() {
        // The footer group wraps a placeholder item with id -1, which passes through getGroupId's
        // folding unchanged.
        items.add(new ListItemGroup(new ListItem(-1, new ListItem.Description())
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER)));
        // Announced as an insert at the new last position, e.g. position 5 when five groups were
        // present before.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public boolean onHookGroupExpand(int position, boolean itemSelected, Object payload) {
        return true;
    }

    @Override
    public boolean onHookGroupCollapse(int position, boolean itemSelected, Object payload) {
        return true;
    }

    @Override
    public void clearSelection() {
        this.checkedStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Both bounds are compared as longs: 0xF8000000 is the int -134217728, so ids end within
        // -134217728..134217727; e.g. 134217728 minus 0x07FFFFFF gives 1.
        long id = items.get(groupPosition).id;
        // Fold the id into the 28-bit signed range
        while (id > 0x07FFFFFF) id = id - 0x07FFFFFF;
        while (id < 0xF8000000) id = id + 0x07FFFFFF;

        return id;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getSelectedCount() {
        // Counts every stored pair, whatever its Boolean value.
        return checkedStates.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType, List payloads) {
        ListItemHolder<EGI> li_holder = (ListItemHolder<EGI>) holder;
        try {
            ((ListAdapter2) li_holder).bindItem(items.get(groupPosition));
            // The arrow is managed only for holders whose indicatorVisible is false, and those
            // rows are made clickable so onCheckCanExpandOrCollapseGroup can allow toggling.
            if (!li_holder.indicatorVisible) {
                li_holder.itemView.setClickable(true);
                // The arrow is touched only when the top flag bit is set; bit 4 then picks the
                // collapse-arrow drawable and its absence the expand-arrow drawable.
                if ((li_holder.getExpandStateFlags() & (0x80000000)) != 0 && li_holder.indicator != null) {
                    li_holder.indicator.setVisibility(View.VISIBLE);
                    if ((li_holder.getExpandStateFlags() & 4) != 0) {
                        li_holder.indicator.setImageResource(R.drawable.ic_menu_expand_less_dark);
                    } else {
                        li_holder.indicator.setImageResource(R.drawable.ic_menu_expand_more_dark);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // nothing
        }

    }

    public boolean isGroupSelectable(int groupPosition) {
        return false;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Each entry of the group becomes one child row.
        return items.get(groupPosition).size();
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 2;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Folded into the same range as getGroupId.
        long id = items.get(groupPosition).get(childPosition).id;

        while (id > 0x07FFFFFF) id = id - 0x07FFFFFF;
        while (id < 0xF8000000) id = id + 0x07FFFFFF;

        return id;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int position, boolean itemSelected) {
        // Toggling is allowed only on enabled, clickable rows; group binding makes a row clickable
        // only when its holder's indicatorVisible is false.
        return ((ListItemHolder) holder).itemView.isEnabled() && ((ListItemHolder) holder).itemView.isClickable();
    }

    @Override
    public void bindItem(ListAdapter2 holder, int position) {
        ListItemHolder<EGI> li_holder = (ListItemHolder<EGI>) holder;

    }

    @Override
    public final long getItemId(int position) {
        return -1;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        // Reports zero items whatever the list holds; row counts come from getGroupCount and
        // getChildCount.
        return 0;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // The payload-less overloads delegate with null payloads, which the five-argument binds
        // never read.
        onBindGroupViewHolder(holder, groupPosition, viewType, null);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        onBindChildViewHolder(holder, groupPosition, childPosition, viewType, null);
    }

    @Override
    public boolean onHookGroupExpand(int groupPosition, boolean fromUser) {
        return onHookGroupExpand(groupPosition, fromUser, null);
    }

    @Override
    public boolean onHookGroupCollapse(int groupPosition, boolean fromUser) {
        return onHookGroupCollapse(groupPosition, fromUser, null);
    }

    @Override
    public boolean getInitialGroupExpandedState(int groupPosition) {
        // Every group starts collapsed.
        return false;
    }
}
