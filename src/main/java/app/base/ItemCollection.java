/*
 * View holder that keeps the per-row state a draggable, swipeable recycler row must hold: drag and
 * swipe state flags, the swipe result and the reaction after a swipe, slide amounts and a swipe
 * limit for each direction. Each setter only stores its value and each getter returns it, so the
 * recycler library writes and reads its own state through this row. The swipeable container is the
 * child with the container id, or the whole row when there is none.
 */
package app.base;

import android.view.View;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemState;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder;

/**
 * A row of a SortableAdapter that can be dragged by its handle and swiped away. selectionFlags holds
 * the swipe state flags and dragFlags the drag state flags.
 */
public class ItemCollection<T extends ListItem> extends ListAdapter2<T> implements DraggableItemViewHolder,
		SwipeableItemViewHolder {

	/**
	 * A mutable holder, so that the flag ints can change behind final fields.
	 */
	public static class Flags {
		public int flags;
	}

	public final View container;
	public final View dragHandle;
	public final Flags selectionFlags = new Flags();
	public final Flags dragFlags = new Flags();
	public float heading;
	public float verticalSlide;
	public int swipeResult;
	public int afterSwipeReaction;
	/**
	 * Proportional swipe-amount mode starts on and stays so until the library sets it.
	 */
	public boolean proportional = true;
	public float maxLeft = -65536f, maxUp = -65537f, maxRight = 65536f, maxDown = 65537f;

	public ItemCollection(View itemView) {
		super(itemView);
		View found = itemView.findViewById(R.id.container);
		container = found != null ? found : itemView;
		// Null when the layout has no drag handle.
		dragHandle = itemView.findViewById(R.id.drag_handle);
	}

	@Override
	public void setDragStateFlags(int flags) {
		dragFlags.flags = flags;
	}

	@Override
	public int getDragStateFlags() {
		return dragFlags.flags;
	}

	@Override
	public DraggableItemState getDragState() {
		// Each call builds a new state object from the stored drag flags, so changing the returned
		// state does not change the stored flags.
		DraggableItemState state = new DraggableItemState();
		state.setFlags(dragFlags.flags);
		return state;
	}

	@Override
	public void setSwipeStateFlags(int flags) {
		selectionFlags.flags = flags;
	}

	@Override
	public int getSwipeStateFlags() {
		return selectionFlags.flags;
	}

	@Override
	public SwipeableItemState getSwipeState() {
		// Built fresh from the stored swipe flags each time, like the drag state.
		SwipeableItemState state = new SwipeableItemState();
		state.setFlags(selectionFlags.flags);
		return state;
	}

	@Override
	public void setSwipeResult(int result) {
		swipeResult = result;
	}

	@Override
	public int getSwipeResult() {
		return swipeResult;
	}

	@Override
	public void setAfterSwipeReaction(int reaction) {
		afterSwipeReaction = reaction;
	}

	@Override
	public int getAfterSwipeReaction() {
		return afterSwipeReaction;
	}

	@Override
	public void setProportionalSwipeAmountModeEnabled(boolean enabled) {
		proportional = enabled;
	}

	@Override
	public boolean isProportionalSwipeAmountModeEnabled() {
		return proportional;
	}

	@Override
	public void setSwipeItemHorizontalSlideAmount(float amount) {
		heading = amount;
	}

	@Override
	public float getSwipeItemHorizontalSlideAmount() {
		return heading;
	}

	@Override
	public void setSwipeItemVerticalSlideAmount(float amount) {
		verticalSlide = amount;
	}

	@Override
	public float getSwipeItemVerticalSlideAmount() {
		return verticalSlide;
	}

	@Override
	public void setMaxLeftSwipeAmount(float amount) {
		maxLeft = amount;
	}

	@Override
	public float getMaxLeftSwipeAmount() {
		return maxLeft;
	}

	@Override
	public void setMaxUpSwipeAmount(float amount) {
		maxUp = amount;
	}

	@Override
	public float getMaxUpSwipeAmount() {
		return maxUp;
	}

	@Override
	public void setMaxRightSwipeAmount(float amount) {
		maxRight = amount;
	}

	@Override
	public float getMaxRightSwipeAmount() {
		return maxRight;
	}

	@Override
	public void setMaxDownSwipeAmount(float amount) {
		maxDown = amount;
	}

	@Override
	public float getMaxDownSwipeAmount() {
		return maxDown;
	}

	@Override
	public View getSwipeableContainerView() {
		// The view the library moves while the row is swiped.
		return container;
	}

	@Override
	public void onSlideAmountUpdated(float horizontal, float vertical, boolean isSwiping) {
	}
}
