package app.ui;

import android.content.DialogInterface;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final UserReportDialog target;
    public final k.b.c.j dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Attached in onShow, after the dialog is shown. -1 equals
        // DialogInterface.BUTTON_POSITIVE. Each click then starts a report through
        // SearchStartListener.
        UserReportDialog target = this.target;
        k.b.c.j dialog = this.dialog;
        dialog.c(-1)
                .setOnClickListener(new SearchStartListener(target));
    }

    public DialogShowListener2(UserReportDialog target, k.b.c.j dialog) {
        this.target = target;
        this.dialog = dialog;
    }
}
