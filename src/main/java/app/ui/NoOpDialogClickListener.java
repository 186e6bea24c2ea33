/*
 * Dialog click listener that ignores every click; it keeps no state, so the one shared INSTANCE
 * serves all callers.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public void onClick(DialogInterface d, int w) {
        // Do nothing
    }
}
