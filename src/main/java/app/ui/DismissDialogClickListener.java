package app.ui;

import android.content.DialogInterface;

/**
 * Button handler whose only action is dismissing the owner. Unlike
 * RouteTypeDialogListener, it applies no route settings.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final RouteOptionsDialogFragment owner;

    public DismissDialogClickListener(RouteOptionsDialogFragment owner) {
        this.owner = owner;
    }

    // android.content.DialogInterface.OnClickListener
    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.owner.dismiss();
    }
}
