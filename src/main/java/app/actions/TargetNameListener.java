/*
 * Callback from the text input dialog. It renames a target to the entered text, saves it through
 * native code and gives the menu item the orange favourite icon.
 */
package app.actions;

import android.view.MenuItem;

import app.ui.TextInputDialogFragment;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public final class TargetNameListener implements TextInputDialogFragment.TextInputCallback {

    public final TargetItem target;
    public final MenuItem menuItem;

    public TargetNameListener(final TargetItem target, final MenuItem menuItem) {
        this.target = target;
        this.menuItem = menuItem;
    }

    @Override
    public final void onTextEntered(final String result) {
        // The entered text is stored exactly as given, with no trimming or empty check.
        target.description.name = result;
        NativeInterface.saveTarget(target, 21);
        // The menu item is optional; the target is saved even when it is null.
        if (menuItem != null) menuItem.setIcon(R.drawable.ic_menu_favorite_orange);
    }
}
