/*
 * Extends BaseListAdapter with drag-to-reorder and swipe-to-remove for the advrecyclerview
 * library. Each item carries an id through IdAccessor: addItem gives it a new one, replaceItem
 * keeps the old one and getItemId reports it, which backs the stable ids set in the constructor.
 * Binding goes through the typed onBindViewHolder, which colours the row from its selection and
 * drag flags. Drags start only on the drag handle and swipes are refused there. A removing swipe
 * runs RemoveAction, which edits the list and then tells itemRemovedListener.
 */
package app.base;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import kotlin.collections.CollectionsKt;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.List;

public final class SortableAdapter<T extends ListItem & IdAccessor, H extends ItemCollection<T>>
        extends BaseListAdapter<T, H> implements DraggableItemAdapter, SwipeableItemAdapter {
    /**
     * Called after a drag ends with toEnd true; may be null.
     */
    public ItemMovedListener itemMovedListener;
    /**
     * Called by RemoveAction with the removed item and its old position; may be null.
     */
    public ItemRemovedListener<T> itemRemovedListener;
    public boolean dragEnabled = true;
    public boolean swipeEnabled = true;

    public SortableAdapter(List<T> items, int itemLayoutResId) {
        super(items, itemLayoutResId);
        // Stable ids let RecyclerView track rows by getItemId across moves.
        setHasStableIds(true);
    }

    @Override
    public int addItem(ListItem t, int position) {
        Intrinsics.checkNotNullParameter(t, "item");
        ((IdAccessor)t).setId(this.generateId());
        if(position == -1)
            position = Math.max(0, items.size() - 1);
        return super.addItem((T)t, position);
    }

    @Override
    public void replaceItem(ListItem t, int position) {
        Intrinsics.checkNotNullParameter(t, "item");

        List<T> dataset = this.items;
        if (dataset == null) {
            return;
        }

        ListItem old = CollectionsKt.getOrNull(dataset, position);
        if (old != null) {
            // The new item takes over the old item's id, so its stable id does not change; a
            // position with no item leaves the list untouched.
            IdAccessor accessor = (IdAccessor) t;
            accessor.setId(((IdAccessor)old).getId());
            super.replaceItem((T)t, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when the list is missing or the position has no item.
        List<T> dataset = this.items;
        if(dataset != null) {
            ListItem item = (ListItem)CollectionsKt.getOrNull(dataset, position);
            if(item != null) {
                return ((IdAccessor)item).getId();
            }
        }

        return -1;
    }

    @Override
    public H createItemViewHolder(ViewGroup parent, int itemLayoutResId) {
        return (H) createHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to H; every holder here comes from createHolder as an ItemCollection.
        onBindViewHolder((H) (ItemCollection) holder, position);
    }

    /**
     * Routes into the typed onBindViewHolder, which calls super.bindItem rather than this method,
     * so the calls do not loop.
     */
    @Override
    public void bindItem(H holder, int position) {
        onBindViewHolder((H) (ItemCollection) holder, position);
    }

    public void onBindViewHolder(H holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "viewHolder");

        // Base binding first, then the holder receives its own data item if the position exists.
        super.bindItem(holder, position);

        List<T> items = this.items;
        if (items != null) {
            T data = CollectionsKt.getOrNull(items, position);
            if (data != null) {
                holder.bindItem(data);
            }
        }

        int selection = holder.selectionFlags.flags;
        int command = holder.dragFlags.flags;

        // The background changes only when the highest bit (bit 31) is set in either flag set.
        // Selection bit 2 wins, then selection bit 1, then drag bit 2, then drag bit 1. With
        // selection 0x80000001 and drag 0x80000002, selection bit 1 gives fullTransparent.
        if ((selection & -0x80000000) != 0 || (command & -0x80000000) != 0) {
            int var = R.color.fullTransparent;
            if ((selection & 2) != 0) {
                var = R.color.transparent_light;
            } else if ((selection & 1) != 0) {
                var = R.color.fullTransparent;
            } else if ((command & 2) != 0) {
                var = R.color.transparent_light;
            } else if ((command & 1) != 0) {
                var = R.color.fullTransparent;
            }

            holder.container.setBackgroundResource(var);
        }

        // Reset on each bind, since RecyclerView reuses holders.
        holder.heading = 0.0F;
        View handle = holder.dragHandle;
        if (handle != null) {
            // Hidden when dragging is off, matching isOverDropTarget returning false then.
            handle.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Returns the fixed code 8194 when swiping is on and the touch is not on the drag handle,
        // otherwise 0, so touches on the handle are left to dragging.
        return swipeEnabled && !isOverDropTarget((ItemCollection) holder, x, y) ? 8194 : 0;
    }

    /**
     * True when the point lies on the drag handle, edges included; false when dragging is off or
     * there is no handle. The container origin adds its translation, rounded by adding 0.5 and
     * truncating: left 0 with translationX 10.6 gives 11. A handle spanning 20 to 60 inside the
     * container then hits for x from 31 to 71.
     */
    public boolean isOverDropTarget(ItemCollection holder, int X, int Y) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        if (!dragEnabled) {
            return false;
        } else {
            final int x = X;
            final int y = Y;
            View container = holder.container;
            View handle = holder.dragHandle;
            int cX = container.getLeft() + (int)(container.getTranslationX() + 0.5F);
            int cY = container.getTop() + (int)(container.getTranslationY() + 0.5F);

            int left;
            int right;
            int top;
            int bottom;
            int ox;
            int oy;
            if (handle != null) {
                ox = (int)(handle.getTranslationX() + 0.5F);
                oy = (int)(handle.getTranslationY() + 0.5F);
                left = handle.getLeft() + ox;
                right = handle.getRight() + ox;
                top = handle.getTop() + oy;
                bottom = handle.getBottom() + oy;
                return cX + left <= x && cX + right >= x && cY + top <= y && cY + bottom >= y;
            }

            return false;
        }
    }


    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row when a drag starts; the end of a drag does the same.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int oldPosition, int newPosition, boolean toEnd) {
        notifyDataSetChanged();
        // The listener hears only about drags that finish with toEnd true.
        if (itemMovedListener != null && toEnd) {
            itemMovedListener.onItemMoved(oldPosition, newPosition);
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int actionState) {
        ItemCollection collection = (ItemCollection) holder;
        Intrinsics.checkNotNullParameter(collection, "holder");
        // Action states 1 and 3 get the light background; all other states get the transparent
        // one.
        collection.container.setBackgroundResource(actionState == 1 || actionState == 3 ? R.color.transparent_light : R.color.fullTransparent);
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder viewHolder, int actionState) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        notifyDataSetChanged();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Returns at once for a drop on the same place. Remove-then-insert shifts the items in
        // between: moving 0 to 2 in [A, B, C] gives [B, C, A].
        if (fromPosition == toPosition) {
            return;
        }
        List<T> items = this.items;
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // Results 2 and 4 remove the row through RemoveAction; any other result gives no action.
        SwipeResultAction action = result != 1 && (result == 2 || result == 4) ? new SortableAdapter.RemoveAction(this, position) : null;
        return action;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder vholder, int position) {
        Intrinsics.checkNotNullParameter(vholder, "holder");
        // Any position from 0 to the last index is in range; with an empty list this is (0, -1).
        return new ItemDraggableRange(0, items.size() - 1);
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // Drags start only from the drag handle.
        return isOverDropTarget((ItemCollection) holder, x, y);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    public H createHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // Inflates the adapter's item layout whatever the viewType, so every row uses the same
        // layout and gets the shared item listener and selectable setting.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemLayoutView, "itemLayoutView");
        ItemCollection holder = new ItemCollection(itemLayoutView);
        holder.setListener(itemListener);
        holder.selectable = selectable;
        return (H)holder;
    }

    /**
     * Swipe result that removes one row; it holds the adapter until onCleanUp clears it.
     */
    public static final class RemoveAction extends SwipeResultActionRemoveItem {
        public SortableAdapter<?, ?> adapter;
        public final int position;

        public RemoveAction(SortableAdapter<?, ?> adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onCleanUp() {
            // After cleanup, onPerformAction does nothing because the adapter reference is gone.
            this.adapter = null;
        }

        @Override
        protected void onPerformAction() {
            SortableAdapter<?, ?> adapter = this.adapter;
            if(adapter != null) {
                int pos = this.position;
                // The list is changed first, so the listener sees it without the item;
                // notifyItemRemoved comes last.
                ListItem item = (ListItem)adapter.items.remove(pos);
                ItemRemovedListener<?> listener = adapter.itemRemovedListener;
                if(listener != null) {
                    Intrinsics.checkNotNullExpressionValue(item, "item");
                    ((ItemRemovedListener) listener).onItemRemoved(item, pos);
                }

                adapter.notifyItemRemoved(pos);
            }

        }
    }

    /**
     * Receives the removed item and the position it had.
     */
    public interface ItemRemovedListener<T extends ListItem & IdAccessor> {
        void onItemRemoved(T item, int position);
    }

    public interface ItemMovedListener {
        void onItemMoved(int fromPosition, int toPosition);
    }
}
