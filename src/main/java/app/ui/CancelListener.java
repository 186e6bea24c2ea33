/*
 * Dialog button listener that closes its licence dialog on click, whatever button index it
 * receives.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    public final LicenceDialog owner;

    /**
     * Keeps the dialog that each click will dismiss.
     */
    public CancelListener(LicenceDialog licenceDialog) {
        this.owner = licenceDialog;
    }

    /**
     * Cancel only closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.dismiss();
    }
}
