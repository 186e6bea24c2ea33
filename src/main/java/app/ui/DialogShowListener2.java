/*
 * Once the dialog is shown, puts a SearchStartListener directly on its positive button (-1 is
 * BUTTON_POSITIVE). A click then starts the user report task without the builder's automatic
 * dismissal. This waits for onShow because the buttons exist only after the dialog is shown.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final UserReportDialog target;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        UserReportDialog target = this.target;
        AlertDialog dialog = this.dialog;
        dialog.getButton(-1)
                .setOnClickListener(new SearchStartListener(target));
    }

    public DialogShowListener2(UserReportDialog target, AlertDialog dialog) {
        this.target = target;
        this.dialog = dialog;
    }
}
