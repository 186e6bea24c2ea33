/*
 * Implements the advrecyclerview swipeable view holder contract on top of ListAdapter2 by storing
 * whatever the swipe manager sets: state flags, swipe result, after-swipe reaction, slide amounts
 * and the proportional-amount flag. The whole itemView is returned as the swipeable container, so
 * the row slides as one piece. The maximum swipe amounts are fixed: -1 to the left and up, 1 to
 * the right and down. Their setters ignore the values passed, and onSlideAmountUpdated does
 * nothing.
 */
package app.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.evritro.common.model.ListItem;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemState;

/** A row that can be swiped away; the whole row moves. */
public class SwipeableViewHolder<T extends ListItem> extends ListAdapter2<T> implements com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder {
    /**
     * One object for the holder's life; getSwipeState and the two flag methods all go through it.
     */
    private final SwipeableItemState swipeState = new SwipeableItemState();
    private int swipeResult;
    private int afterSwipeReaction;
    private float horizontalAmount, verticalAmount;
    /**
     * Starts true, so slide amounts are read as fractions of the row size until the library sets
     * the mode otherwise.
     */
    private boolean proportional = true;

    public SwipeableViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setSwipeStateFlags(int flags) {
        swipeState.setFlags(flags);
    }

    @Override
    public int getSwipeStateFlags() {
        return swipeState.getFlags();
    }

    @NonNull
    @Override
    public SwipeableItemState getSwipeState() {
        return swipeState;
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
    public int getAfterSwipeReaction() {
        return afterSwipeReaction;
    }

    @Override
    public void setAfterSwipeReaction(int reaction) {
        afterSwipeReaction = reaction;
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
    public void setSwipeItemVerticalSlideAmount(float amount) {
        verticalAmount = amount;
    }

    @Override
    public float getSwipeItemVerticalSlideAmount() {
        return verticalAmount;
    }

    @Override
    public void setSwipeItemHorizontalSlideAmount(float amount) {
        horizontalAmount = amount;
    }

    @Override
    public float getSwipeItemHorizontalSlideAmount() {
        return horizontalAmount;
    }

    @Override
    public void onSlideAmountUpdated(float horizontalAmount, float verticalAmount, boolean isSwiping) {
    }

    @NonNull
    @Override
    public View getSwipeableContainerView() {
        return itemView;
    }

    @Override
    public void setMaxLeftSwipeAmount(float amount) {
    }

    @Override
    public float getMaxLeftSwipeAmount() {
        // In proportional mode, -1 lets the row travel one full width to the left;
        // setMaxLeftSwipeAmount does not change this value.
        return -1f;
    }

    @Override
    public void setMaxUpSwipeAmount(float amount) {
    }

    @Override
    public float getMaxUpSwipeAmount() {
        return -1f;
    }

    @Override
    public void setMaxRightSwipeAmount(float amount) {
    }

    @Override
    public float getMaxRightSwipeAmount() {
        // 1 allows one full width to the right; like the other maximums, it is fixed.
        return 1f;
    }

    @Override
    public void setMaxDownSwipeAmount(float amount) {
    }

    @Override
    public float getMaxDownSwipeAmount() {
        return 1f;
    }
}
