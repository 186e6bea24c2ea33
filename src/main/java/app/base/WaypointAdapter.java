/*
 * Holds the route plan's WaypointItem list in a RecyclerView adapter that supports dragging and
 * swiping through advrecyclerview. getItemId reads each item's mStableId directly, so items need
 * ids, such as those handed out by nextStableId. Three kinds of row can be neither dragged,
 * dropped on nor swiped: the header row, type-1 rows and fixed rows. When the header is in the
 * list, the draggable range also starts below it. Each drag move or swipe removal changes items in
 * place, then calls listener.onItemChanged. Binding renumbers the type-0 rows by counting them
 * from the top.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;

import java.util.List;

/**
 * The waypoints of the route plan, in order. Rows are dragged by their handle and swiped away; the
 * header row (the current position) and fixed waypoints stay where they are. Waypoints of type 0
 * are numbered from 1.
 */
public class WaypointAdapter extends BaseListAdapter<WaypointItem, WaypointHolder>
		implements DraggableItemAdapter<WaypointHolder>, SwipeableItemAdapter<WaypointHolder> {

	/** Told when the user has moved or removed a waypoint. */
	public interface WaypointAdapterListener {
		void onItemChanged();
	}

	public WaypointAdapterListener listener;
	public WaypointItem headerItem;
	/**
	 * Post-increment: the first id handed out is 0, then 1, 2 and so on.
	 */
	public long stableIdCounter = 0;

	public WaypointAdapter(List<WaypointItem> items, int itemLayoutResId) {
		super(items, itemLayoutResId);
		setHasStableIds(true);
	}

	public long nextStableId() {
		return stableIdCounter++;
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).mStableId;
	}

	/** Puts the header row first when there is one, then redraws the list. */
	public void refresh() {
		// Removing before adding keeps the header from appearing twice: a header found at row 2
		// moves to row 0, and the rows that were above it shift down one.
		if (headerItem != null && (items.isEmpty() || items.get(0) != headerItem)) {
			items.remove(headerItem);
			items.add(0, headerItem);
		}
		notifyDataSetChanged();
	}

	/** Places the waypoint at the row, in place of the one there, or at the end. */
	public void setItem(WaypointItem item, int position) {
		// Out-of-range positions, including -1, append instead of replacing.
		if (position >= 0 && position < items.size())
			items.set(position, item);
		else
			items.add(item);
		notifyDataSetChanged();
	}

	/** Inserts the waypoint at the row; -1 puts it before the last row (the target), a row past the end appends it. */
	public void insertItem(WaypointItem item, int position) {
		// With 4 items: -1 inserts at 3, before the last row; 2 stays 2; 4 stays 4; 6 passes -1 on
		// to addItem. With an empty list, -1 gives 0.
		addItem(item, position == -1 ? Math.max(0, items.size() - 1) : position > items.size() ? -1 : position);
	}

	public void moveItem(int from, int to) {
		// The add uses indices taken after the removal, which matches notifyItemMoved: moving 1 to
		// 3 in a,b,c,d gives a,c,d,b.
		items.add(to, items.remove(from));
		notifyItemMoved(from, to);
	}

	public void clearItems() {
		items.clear();
		// Only the list and the selection are cleared; no notify call follows here.
		clearSelection();
	}

	public boolean isMovable(WaypointItem item) {
		return item != headerItem && item.type != 1 && !item.fixed;
	}

	@Override
	public WaypointHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
		WaypointHolder holder = new WaypointHolder(view);
		holder.setListener(itemListener);
		holder.selectable = selectable;
		return holder;
	}

	@Override
	public void bindItem(WaypointHolder holder, int position) {
		WaypointItem item = items.get(position);
		// Counts type-0 rows from row 0 through this row, so with types 1,0,3,0 the row at
		// position 3 gets 2. Rows of any other type get 0. Each bind costs one pass over the rows
		// above it.
		int number = 0;
		for (int i = 0; i <= position; i++)
			if (items.get(i).type == 0)
				number++;
		item.number = item.type == 0 ? number : 0;
		// The number is set before the base binding runs, so the base binding sees the fresh
		// value.
		super.bindItem(holder, position);
	}

	@Override
	public boolean onCheckCanStartDrag(WaypointHolder holder, int position, int x, int y) {
		View handle = holder.dragHandle;
		if (handle == null || handle.getVisibility() != View.VISIBLE || !isMovable(items.get(position)))
			return false;
		// The container's translation is added because a partly swiped row has shifted its handle
		// sideways; a touch counts only between the handle's shifted left and right edges.
		int left = handle.getLeft() + (int) holder.container.getTranslationX();
		return x >= left && x <= left + handle.getWidth();
	}

	@Override
	public ItemDraggableRange onGetItemDraggableRange(WaypointHolder holder, int position) {
		// The range ends at the last index. It starts at 1 only when the header is in the list,
		// which relies on refresh having put the header at row 0.
		return new ItemDraggableRange(headerItem != null && items.contains(headerItem) ? 1 : 0, items.size() - 1);
	}

	@Override
	public void onMoveItem(int from, int to) {
		// A move onto the same row is ignored and not reported to the listener.
		if (from == to)
			return;
		moveItem(from, to);
		if (listener != null)
			listener.onItemChanged();
	}

	@Override
	public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
		// A drop onto the header, a type-1 row or a fixed row is refused, so those rows keep their
		// positions.
		return isMovable(items.get(dropPosition));
	}

	@Override
	public void onItemDragStarted(int position) {
		// The full redraws at drag start and drag end rebind every row, which recomputes the
		// waypoint numbers after a move.
		notifyDataSetChanged();
	}

	@Override
	public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
		notifyDataSetChanged();
	}

	@Override
	public int onGetSwipeReactionType(WaypointHolder holder, int position, int x, int y) {
		return isMovable(items.get(position)) ? SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H
				: SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY;
	}

	@Override
	public void onSwipeItemStarted(WaypointHolder holder, int position) {
	}

	@Override
	public void onSetSwipeBackground(WaypointHolder holder, int position, int type) {
	}

	@Override
	public SwipeResultAction onSwipeItem(WaypointHolder holder, final int position, int result) {
		if (result != SwipeableItemConstants.RESULT_SWIPED_LEFT && result != SwipeableItemConstants.RESULT_SWIPED_RIGHT)
			return null;
		return new SwipeResultActionRemoveItem() {
			@Override
			protected void onPerformAction() {
				// The list is changed before notifyItemRemoved is called. The position is the one
				// captured when the swipe ended.
				items.remove(position);
				notifyItemRemoved(position);
				if (listener != null)
					listener.onItemChanged();
			}
		};
	}
}
