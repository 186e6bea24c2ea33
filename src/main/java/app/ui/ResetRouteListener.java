/*
 * When clicked, saves the edited jam point and then reports true to the dialog's
 * BlockedChangeListener, if one is set.
 */
package app.ui;

import android.content.DialogInterface;

public final class ResetRouteListener implements DialogInterface.OnClickListener {
    public final JamPointEditDialog host;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        JamPointEditDialog jamPointEditDialog = this.host;
        // Saving comes first, so the listener is notified only after the jam point is stored.
        jamPointEditDialog.saveJamPoint();
        JamPointEditDialog.BlockedChangeListener blockedChangeListener = jamPointEditDialog.listener;
        if (blockedChangeListener != null) {
            blockedChangeListener.onBlockedChanged(true);
        }
    }

    public ResetRouteListener(JamPointEditDialog jamPointEditDialog) {
        this.host = jamPointEditDialog;
    }
}
