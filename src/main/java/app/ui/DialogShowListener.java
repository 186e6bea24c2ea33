/*
 * When the alert dialog is shown, the positive button's click handling is replaced with a listener
 * that rates the app for the rating fragment.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

/**
 * Dialog show listener
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final RatingFragment dialog;
    public final AlertDialog alertDialog;

    public DialogShowListener(RatingFragment fragment, AlertDialog alertDialog) {
        this.dialog = fragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        RatingFragment fragment = this.dialog;
        AlertDialog alertDialog = this.alertDialog;
        Objects.requireNonNull(fragment);
        // The button only exists once the dialog is shown, so it is wired here. -1 is
        // DialogInterface.BUTTON_POSITIVE. A listener set on the button itself bypasses the
        // dialog's own dismiss-on-click.
        alertDialog.getButton(-1).setOnClickListener(new RateAppClickListener(fragment, alertDialog));
    }
}
