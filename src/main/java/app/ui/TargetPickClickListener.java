/*
 * Hands the target on the pager's current page to the map host when the dialog button is pressed,
 * and does nothing if no host is set.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.activities.Map;
import com.evritro.common.model.TargetItem;

public final class TargetPickClickListener implements DialogInterface.OnClickListener {

    public final TargetOverviewFragment.DialogHolder owner;

    public TargetPickClickListener(TargetOverviewFragment.DialogHolder owner) {
        this.owner = owner;
    }

    // passes the currently shown target to the map host
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TargetOverviewFragment.MapHost mh = owner.fragment.mapHost;
        if (mh == null) return;

        // The pager position indexes targets, so both must stay in the same order.
        TargetItem catched = owner.fragment.targets.get(owner.fragment.poisViewPager.getCurrentItem());
        ((Map)mh).onTargetChosen(catched);
    }

}
