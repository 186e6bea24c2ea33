/*
 * Records each selection change in the route options fragment's checkedRoutes, keyed by path. The
 * fragment is reached through the tab adapter's outer field.
 */
package app.ui;

import app.base.SelectionState;

public final class ResultStoreCallback implements MapCountryDialogFragment.SelectionListener {
    @androidx.annotation.NonNull
    public final RouteOptionsDialogFragment.RouteTabAdapter owner;

    public ResultStoreCallback(@androidx.annotation.NonNull RouteOptionsDialogFragment.RouteTabAdapter tabAdapter) {
        owner = tabAdapter;
    }

    @Override
    public final void onStatesChanged(String path, SelectionState selection) {
        owner.outer.checkedRoutes.put(path, selection);
    }
}
