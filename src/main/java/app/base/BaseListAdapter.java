/*
 * RecyclerView adapter over a caller-owned list of ListItem subclasses. It records selection in a
 * SparseBooleanArray keyed by adapter position. Each item's getListAdapterType becomes the view
 * type, and createItemViewHolder tests its bits to pick a loading, header or item layout. Item
 * holders receive the click listener and the selectable flag. Mutators change the list first and
 * then notify RecyclerView. addItem and removeItem leave the selection keys as they are.
 */
package app.base;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T extends ListItem, VH extends ListAdapter2<T>> extends RecyclerView.Adapter {
    /**
     * Handed to every regular item holder through setListener in createItemViewHolder.
     */
    public interface ListAdapterListener {
        void onItemClicked(int position);

        void onItemRemoved(int position);
    }

    /**
     * Used only for regular item rows. When it is null, a plain ListAdapter2 is built instead.
     */
    public interface ViewHolderFactory<VH> {
        VH create(View v);
    }

    public boolean selectable;
    public ListAdapterListener itemListener = null;
    public List<T> items;
    /**
     * Keys are positions, not item ids, and each stored value is true.
     */
    public SparseBooleanArray selectedPositions;
    public ViewHolderFactory<VH> viewHolderFactory = null;
    public int itemLayoutResId;
    public int loadingLayoutResId;
    public int headerLayoutResId;

    /**
     * Gates both addFooter and removeLastItem.
     */
    public boolean footerEnabled = true;
    public long nextId = 0;

    public BaseListAdapter(List<T> items, int itemLayoutResId) {
        this(items, itemLayoutResId, new SparseBooleanArray());
    }

    public BaseListAdapter(List<T> items, int itemLayoutResId, SparseBooleanArray selectedPositions) {
        this.selectable = true;
        this.items = items;
        this.itemLayoutResId = itemLayoutResId;
        this.selectedPositions = selectedPositions;
        this.loadingLayoutResId = R.layout.loading_list_item;
        this.headerLayoutResId = R.layout.section_recycler_view_header;
    }

    /**
     * Returns the current value and then increments it, so the first call gives 0 and the next
     * gives 1.
     */
    public long generateId() {
        return nextId++;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    /**
     * The footer is a bare ListItem with id -1, not a T, which is why the list is cast to raw List
     * before adding it. The whole list is then refreshed.
     */
    public void addFooter() {
        if (!footerEnabled)
            return;
        ListItem backItem = new ListItem(-1, new ListItem.Description());
        backItem.setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER);
        ((List) items).add(backItem);
        notifyDataSetChanged();
    }

    /**
     * Removes the final element, whatever its type, as the counterpart of addFooter.
     */
    public void removeLastItem() {
        if(!footerEnabled)
            return;

        if(!items.isEmpty()){
            int pos = items.size() - 1;
            items.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Unchecking a position that was never selected leaves the array unchanged. The row is rebound
     * in either case.
     */
    public void setSelected(int position, boolean isChecked) {
        if(isChecked) {
            selectedPositions.put(position, true);
        } else if(selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        }
        notifyItemRangeChanged(position, 1, null);
    }

    public void toggleSelection(int position) {
        if(selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemRangeChanged(position, 1, null);
    }

    public void clearSelection() {
        // Each selected key is passed to notifyItemChanged before the array is emptied; clearing first would leave
        // nothing to visit.
        for(int i = 0; i < selectedPositions.size(); i++)
            notifyItemChanged(selectedPositions.keyAt(i));
        selectedPositions.clear();
    }

    /**
     * Returns the selected positions themselves, in the ascending key order SparseBooleanArray
     * keeps. For example, selecting rows 4 and 1 gives [1, 4].
     */
    public List<Integer> getSelectedIds() {
        List<Integer> selectedIds = new ArrayList<>(selectedPositions.size());
        for(int i = 0; i < selectedPositions.size(); i++) {
            selectedIds.add(selectedPositions.keyAt(i));
        }
        return selectedIds;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getListAdapterType();
    }

    /**
     * Keys at or past the end of the list are skipped. With keys {1, 5} and three items, only item
     * 1 is returned.
     */
    public List<T> getSelectedItems(){
        final List<T> selectedItems = new ArrayList<>(selectedPositions.size());

        for(int i = 0; i < selectedPositions.size(); i++){
            int position = selectedPositions.keyAt(i);
            if(items.isEmpty() || position >= items.size())
                continue;

            selectedItems.add(items.get(position));
        }

        return selectedItems;
    }

    /**
     * A position missing from the array binds as unselected. An out-of-range position is
     * swallowed, and the holder is left unbound.
     */
    public void bindItem(VH holder, int position) {
        try {
            holder.selected = selectedPositions.get(position);
            holder.bindItem(items.get(position));
        } catch (IndexOutOfBoundsException ignored) { }
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        VH holder;

        // The loading bit (4) is checked before the header bit (1), so type 5 gets a loading row.
        // Loading and header holders get no listener or selectable flag.
        if((viewType & 4) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutResId, parent, false);
            holder = (VH) new LoadingViewHolder(view);
        } else if((viewType & 1) != 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutResId, parent, false);
            holder = (VH) new ListAdapter2(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
            if(viewHolderFactory != null){
                holder = viewHolderFactory.create(view);
            } else {
                holder = (VH) new ListAdapter2(view);
            }

            holder.setListener(itemListener);
            holder.selectable = this.selectable;
        }
        return holder;
    }

    /**
     * -1 means append: with three items, the item goes to index 3 and 3 is returned.
     */
    public int addItem(final T item, int position) {
        if(position == -1)
            position = items.size();
        items.add(position, (T) item);
        notifyItemInserted(position);
        return position;
    }

    public void removeItem(int position) {
        // -1 is ignored, as in replaceItem: the row may already be gone (a swipe removes it first).
        if(position == -1)
            return;

        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * -1 is ignored, the same way removeItem ignores it.
     */
    public void replaceItem(final T item, final int position) {
        if(position == -1)
            return;

        items.set(position, item);
        notifyItemRangeChanged(position, 1, null);
    }
}
