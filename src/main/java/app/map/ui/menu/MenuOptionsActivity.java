/*
 * Toolbar activity base whose navigation drawer callbacks do nothing by default. Subclasses
 * override item selection or menu loading only when they need to react.
 */
package app.map.ui.menu;

import app.base.BaseToolbarActivity;
import app.installer.ToggleState;
import app.ui.NavigationDrawerFragment;

import java.util.List;

public abstract class MenuOptionsActivity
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
