/*
 * A waypoint list row that binds a WaypointItem's number badge or icon and its drag handle, and
 * stores the per-row state the swipe and drag library reads and writes. Each setter of the swipe
 * and drag interfaces writes a plain field and the matching getter returns it, so the holder only
 * keeps values. bindItem reads the drag flags and swipe state to reset the container's foreground.
 */
package app.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemState;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder;

import com.evritro.navigation.R;

public class WaypointHolder extends ListAdapter3<WaypointItem> implements SwipeableItemViewHolder, DraggableItemViewHolder {
    public TextView iconOverlay;
    public FrameLayout container;
    public View dragHandle;

    /**
     * Holds the horizontal slide amount set by setSwipeItemHorizontalSlideAmount.
     */
    public float heading;
    /**
     * tilt holds the vertical slide amount; the four bounds are the maximum left, up, right and
     * down swipe amounts, returned as these defaults until their setters run.
     */
    public float tilt,
            minX = -65536.0f, minY = -65537.0f,
            maxX = 65536.0f, maxY = 65537.0f;
    /**
     * Drag flags from setDragStateFlags; bindItem tests its bit 2.
     */
    public DraggableItemState selectionFlags = new DraggableItemState();
    /**
     * Swipe flags from setSwipeStateFlags; an active swipe also triggers the foreground reset in
     * bindItem.
     */
    public SwipeableItemState dragState = new SwipeableItemState();
    /**
     * depth holds the swipe result and order the after-swipe reaction.
     */
    public int depth = 0, order = 0;
    /**
     * Proportional swipe amount mode, on by default.
     */
    public boolean enabled = true;

    public WaypointHolder(@NonNull View itemView) {
        super(itemView);
        // dragHandle and iconOverlay may be absent from a layout and are null-checked in bindItem;
        // container is not, so it must exist whenever the foreground reset runs.
        container = itemView.findViewById(R.id.container);
        dragHandle = itemView.findViewById(R.id.drag_handle);
        iconOverlay = itemView.findViewById(R.id.icon_overlay);

    }

    @Override
    public void bindItem(WaypointItem item)
    {
        super.bindItem(item);

        if (dragHandle != null)
            dragHandle.setVisibility(item.type != 1 && !item.fixed?View.VISIBLE:View.INVISIBLE);

        // Type 0 items with a positive number and id show the number over a waypoint-number badge,
        // e.g. number 3 gives the text 3; every other item clears the text and shows its own icon
        // only when showIcon is set and its resource id is positive.
        if (item.type == 0 && item.number > 0 && item.id > 0) {
            if (iconOverlay != null) iconOverlay.setText(String.valueOf(item.number));
            if (this.icon != null) {
                setIcon(this.icon, R.drawable.skin_waypoints_wp_number);
                this.icon.setVisibility(View.VISIBLE);
            }
        } else {
            if (iconOverlay != null)
                iconOverlay.setText("");

            if (this.icon != null) {
                if (this.showIcon && item.getIconResourceId() > 0) {
                    setIcon(this.icon, item.getIconResourceId());
                    this.icon.setVisibility(View.VISIBLE);
                } else {
                    this.icon.setVisibility(View.GONE);
                }
            }

        }
        // While bit 2 of the drag flags is set or a swipe is active, the foreground's drawable
        // state is emptied; the container needs a foreground drawable or this throws
        // NullPointerException.
        if ((this.selectionFlags.getFlags() & 2) != 0 || this.dragState.isActive()) {
            container.getForeground().setState(new int[0]);
        }
    }

    @Override
    public void setProportionalSwipeAmountModeEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public float getMaxUpSwipeAmount() {
        return minY;
    }

    @Override
    public float getSwipeItemHorizontalSlideAmount() {
        return heading;
    }

    @Override
    public int getSwipeResult() {
        return depth;
    }

    @Override
    public void setSwipeItemVerticalSlideAmount(float tilt) {
        this.tilt = tilt;
    }

    @Override
    public float getMaxRightSwipeAmount() {
        return maxX;
    }

    /**
     * Slide updates are ignored; no view is moved here.
     */
    @Override
    public void onSlideAmountUpdated(float x, float y, boolean useTransition) {

    }

    @Override
    public void setSwipeStateFlags(int dragState) {
        this.dragState.setFlags(dragState);
    }

    @Override
    public float getMaxLeftSwipeAmount() {
        return minX;
    }

    @Override
    public int getDragStateFlags() {
        return selectionFlags.getFlags();
    }

    @Override
    public View getSwipeableContainerView() {
        return container;
    }

    @Override
    public void setAfterSwipeReaction(int order) {
        this.order = order;
    }

    @Override
    public void setSwipeItemHorizontalSlideAmount(float heading) {
        this.heading = heading;
    }

    @Override
    public int getAfterSwipeReaction() {
        return order;
    }

    @Override
    public boolean isProportionalSwipeAmountModeEnabled() {
        return enabled;
    }

    @Override
    public int getSwipeStateFlags() {
        return dragState.getFlags();
    }

    @Override
    public void setSwipeResult(int depth) {
        this.depth = depth;
    }

    @Override
    public void setDragStateFlags(int flags) {
        this.selectionFlags.setFlags(flags);
    }

    @Override
    public float getSwipeItemVerticalSlideAmount() {
        return tilt;
    }

    @Override
    public float getMaxDownSwipeAmount() {
        return maxY;
    }

    @Override
    public SwipeableItemState getSwipeState() {
        return dragState;
    }

    @Override
    public DraggableItemState getDragState() {
        return selectionFlags;
    }

    @Override
    public void setMaxLeftSwipeAmount(float amount) {
        minX = amount;
    }

    @Override
    public void setMaxUpSwipeAmount(float amount) {
        minY = amount;
    }

    @Override
    public void setMaxRightSwipeAmount(float amount) {
        maxX = amount;
    }

    @Override
    public void setMaxDownSwipeAmount(float amount) {
        maxY = amount;
    }
}
