/*
 * Shared dialog button handler whose only effect is to dismiss the dialog that was clicked.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnClickListener {
    /**
     * One instance serves every dialog, since the listener holds no state.
     */
    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = ProductCodeDialog.DEFAULT_STATE;
        dialogInterface.dismiss();
    }
}
