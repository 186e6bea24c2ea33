/*
 * Dialog button listener that reports "not blocked" (false) to the jam point edit dialog's
 * listener.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final JamPointEditDialog host;

    public DismissListener(JamPointEditDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        JamPointEditDialog.BlockedChangeListener listener = this.host.listener;
        // The listener is read at click time, and no call is made when none is set.
        if (listener != null) {
            listener.onBlockedChanged(false);
        }
    }
}
