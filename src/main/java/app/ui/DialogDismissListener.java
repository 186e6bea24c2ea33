package app.ui;

import android.content.DialogInterface;

/**
 * Routes every button to the same dismiss() call, ignoring which.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final app.base.BaseDialogFragment dialog;

    public DialogDismissListener(app.base.BaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
