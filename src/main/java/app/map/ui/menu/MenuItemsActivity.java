/*
 * Abstract toolbar activity that receives navigation drawer callbacks with empty defaults, so
 * subclasses override only the selection or loading events they need.
 */
package app.map.ui.menu;

import app.base.BaseToolbarActivity;
import app.installer.ToggleState;
import app.ui.NavigationDrawerFragment;

import java.util.List;

public abstract class MenuItemsActivity
        extends BaseToolbarActivity
        implements NavigationDrawerFragment.DrawerListener {

    @Override
    public void onMenuItemSelected(final int index) {
        // Do nothing
    }

    @Override
    public void onMenuLoaded(List<ToggleState> menuItems) {
    }
}
