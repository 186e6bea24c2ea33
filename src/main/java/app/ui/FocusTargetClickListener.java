/*
 * On click, resets the owner fragment's POI views and then has NativeInterface focus the owner's
 * target item by its id and type. The owner's targetItem must be set before any click, or a
 * NullPointerException is thrown.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class FocusTargetClickListener implements View.OnClickListener {
    public final TargetOverviewFragment owner;
    public FocusTargetClickListener(TargetOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        TargetOverviewFragment owner = this.owner;
        owner.resetPoiViews();
        NativeInterface.focusTarget(owner.targetItem.id, owner.targetItem.type, false);
    }
}
