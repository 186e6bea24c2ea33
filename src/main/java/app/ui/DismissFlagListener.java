/*
 * Dialog button handler that sets the owning dialog's changed flag to false, whichever button was
 * pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissFlagListener implements DialogInterface.OnClickListener {
    public final AddCameraToFavoriteDialog owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.changed = false;
    }

    public DismissFlagListener(AddCameraToFavoriteDialog owner) {
        this.owner = owner;
    }
}
