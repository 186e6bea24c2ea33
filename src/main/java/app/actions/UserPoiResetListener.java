/*
 * Dialog button handler that reloads the list in the pager's first tab, whichever tab is selected
 * at the time.
 */
package app.actions;

import android.content.DialogInterface;

import com.evritro.activities.UserPoiManager;
import com.evritro.fragments.FragmentRecyclerView;

public final class UserPoiResetListener implements DialogInterface.OnClickListener {
    public final UserPoiManager poiManager;

    public UserPoiResetListener(UserPoiManager poiManager) {
        this.poiManager = poiManager;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        UserPoiManager poiManager = this.poiManager;
        ((FragmentRecyclerView) poiManager.pagerAdapter.getFragment(0)).reload();
    }
}
