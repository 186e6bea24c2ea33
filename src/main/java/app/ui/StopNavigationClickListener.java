/*
 * Confirms stopping navigation: it ends the current journey first when the native layer allows it,
 * stops navigation, then passes the target back to the map host.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.activities.Map;
import com.evritro.interfaces.NativeInterface;

public final class StopNavigationClickListener implements DialogInterface.OnClickListener {
    public final TargetOverviewFragment.DialogHolder holder;

    public StopNavigationClickListener(TargetOverviewFragment.DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		if(NativeInterface.isJourneyEndEnabled())
			NativeInterface.endCurrentJourney(true);
		NativeInterface.stopNavigation();
		// The host is cast to Map, so mapHost must be a Map whenever it is set.
		if(this.holder.outer.mapHost != null)
			((Map) this.holder.outer.mapHost).onTargetChosen(this.holder.outer.targetItem);
	}
}
