package app.ui;

import app.base.WaypointAdapter;
import app.base.WaypointItem;

import com.evritro.interfaces.NativeInterface;

/**
 * The callback used to rename the selected item.
 *
 * The target is a {@link WaypointsFragment}.
 */
public final class RenameCallback implements TextInputDialogFragment.TextInputCallback {
    /**
     * The callback target.
     */
    public final WaypointsFragment target;

    public RenameCallback(WaypointsFragment target) {
        this.target = target;
    }

    /**
     * Renames owner.selectedItem. Nothing happens when no item is selected.
     */
    @Override
    public final void onTextEntered(String s) {
        {
            WaypointsFragment owner = this.target;
            if (owner.selectedItem != null) {
                owner.selectedItem.description.name = s;
                // The stored target is looked up by the current id, so this check has to run
                // before the id is replaced below.
                if (NativeInterface.getTarget(owner.selectedItem.id).type == 5) {
                    // Re-create the target from its position before saving it
                    WaypointItem grid = owner.selectedItem;
                    grid.id = (NativeInterface.translateTargetId(grid.getWgsPosition(), 6));
                    owner.selectedItem.type = 8;
                }
                // The list row is refreshed only when the save succeeds. On failure, the in-memory
                // item still carries the new name.
                if (NativeInterface.saveTarget(owner.selectedItem, 0)) {
                    if (owner.adapter != null) {
                        ((WaypointAdapter) owner.adapter).setItem(owner.selectedItem, owner.selectedIndex);
                    }
                }
            }
        }
    }
}
