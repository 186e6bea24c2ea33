/*
 * Extends BaseListAdapter with the advrecyclerview swipe contract. Any row may be swiped
 * horizontally either way. A finished left or right swipe yields a remove action that passes the
 * item and its position to the listener. Stable ids come from each item's own getId, so the
 * library can follow rows by id. onPerformAction here only calls the listener and leaves the items
 * list unchanged.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evritro.common.model.ListItem;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;

import java.util.List;

/** A list whose rows are swiped sideways to be removed; the listener hears of each removal. */
public class SwipeableListAdapter<T extends ListItem & IdAccessor, H extends SwipeableViewHolder<T>> extends BaseListAdapter<T, H>
        implements SwipeableItemAdapter<H> {

    /** Hears that a row was swiped away. */
    public interface SwipeListener {
        void onItemSwiped(ListItem item, int position);
    }

    /** The list screens' name for the swipe listener. */
    public interface OnItemSwipedListener extends SwipeListener {
    }

    public final SwipeListener swipeListener;

    public SwipeableListAdapter(List<T> items, int itemLayoutResId, SwipeListener swipeListener) {
        super(items, itemLayoutResId);
        this.swipeListener = swipeListener;
        // Set in the constructor because RecyclerView refuses this change once the adapter has
        // observers; getItemId below supplies the ids.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end of items get negative ids, -1 - position: position 3 gives -4 and
        // position 4 gives -5, so these ids are distinct from each other.
        return position < items.size() ? items.get(position).getId() : -1 - position;
    }

    @Override
    public H createItemViewHolder(ViewGroup parent, int viewType) {
        // View types with bit 1 or bit 4 set (mask 5) are built by the base adapter; only the
        // remaining types get a SwipeableViewHolder.
        if ((viewType & 5) != 0)
            return super.createItemViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        // The cast assumes that H is SwipeableViewHolder<T> itself, since that is the class
        // created here.
        H holder = (H) new SwipeableViewHolder<T>(view);
        holder.setListener(itemListener);
        holder.selectable = selectable;
        return holder;
    }

    @Override
    public int onGetSwipeReactionType(H holder, int position, int x, int y) {
        return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
    }

    @Override
    public void onSwipeItemStarted(H holder, int position) {
    }

    @Override
    public void onSetSwipeBackground(H holder, int position, int type) {
    }

    @Override
    public SwipeResultAction onSwipeItem(H holder, final int position, int result) {
        // Any other result gets a null action.
        if (result != SwipeableItemConstants.RESULT_SWIPED_LEFT && result != SwipeableItemConstants.RESULT_SWIPED_RIGHT)
            return null;
        return new SwipeResultActionRemoveItem() {
            @Override
            protected void onPerformAction() {
                // The bound check skips the listener if the list has shrunk to or below this
                // position by the time the action runs.
                if (swipeListener != null && position < items.size())
                    swipeListener.onItemSwiped(items.get(position), position);
            }
        };
    }
}
