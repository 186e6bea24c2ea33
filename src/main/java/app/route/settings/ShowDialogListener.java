/*
 * Once the dialog is shown, its neutral button (-3, DialogInterface.BUTTON_NEUTRAL) gets the
 * shared TtsTestClickListener. Pressing it then plays a test sentence instead of running the
 * dialog's default dismissal.
 */
package app.route.settings;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class ShowDialogListener implements DialogInterface.OnShowListener {
        public final AlertDialog dialog;

        @Override
        public final void onShow(DialogInterface it) {
            AlertDialog alertDialog = this.dialog;
            // The dialog must have a neutral button, or getButton returns null.
            Button button = alertDialog.getButton(-3);
            button.setOnClickListener(TtsTestClickListener.INSTANCE);
        }

        public ShowDialogListener(AlertDialog dialog) {
            this.dialog = dialog;
        }
    }
