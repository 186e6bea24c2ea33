/*
 * Dialog click handler that hands the owning TargetOverviewFragment's current target item to its
 * map host, whatever button or item index was clicked. Nothing happens when the fragment has no
 * map host set.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.activities.Map;
import com.evritro.common.model.TargetItem;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {
    public final TargetOverviewFragment.DialogHolder holder;

    public DialogItemClickListener(TargetOverviewFragment.DialogHolder dialogHolder) {
        this.holder = dialogHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TargetOverviewFragment fragment = this.holder.owner;
        // The host is cast to Map, so it must be that activity class.
        TargetOverviewFragment.MapHost targetListener = fragment.mapHost;
        if (targetListener != null) {
            TargetItem item = fragment.targetItem;
            ((Map) targetListener).onTargetChosen(item);
        }
    }
}
