/*
 * Maps the position tapped in the alternate-route dialog's choice list onto a value stored in that
 * dialog's selectedIndex field.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * A listener that stores a selected distance option in the dialog.
 *
 * The listener maintains a reference to an {@link AlternateRouteDialogFragment}.
 */
public final class DistanceOptionListener implements DialogInterface.OnClickListener {
    /**
     * The target dialog.
     */
    public final AlternateRouteDialogFragment owner;

    public DistanceOptionListener(AlternateRouteDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        {
            AlternateRouteDialogFragment owner = this.owner;
            // Positions 0 to 3 store 2, 5, 10 and 20, position 4 stores 0, and position 5 stores
            // -1. Any other position leaves selectedIndex unchanged. For example, which = 2 stores
            // 10.
            switch (which) {
                case 0:
                    owner.selectedIndex = 2;
                    break;
                case 1:
                    owner.selectedIndex = 5;
                    break;
                case 2:
                    owner.selectedIndex = 10;
                    break;
                case 3:
                    owner.selectedIndex = 20;
                    break;
                case 4:
                    owner.selectedIndex = 0;
                    break;
                case 5:
                    owner.selectedIndex = -1;
                    break;
            }
        }
    }
}
