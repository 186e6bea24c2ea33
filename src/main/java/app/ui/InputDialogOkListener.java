package app.ui;

import android.content.DialogInterface;

/**
 * OK handler: passes the entered text to the dialog's callback, then dismisses the dialog.
 */
public final class InputDialogOkListener implements DialogInterface.OnClickListener {

    public final TextInputDialogFragment dialogFragment;

    public InputDialogOkListener(TextInputDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A null or empty entry is replaced by the hint text, so the callback receives the hint as
        // the value.
        String text = this.dialogFragment.textBox.getText() != null ? this.dialogFragment.textBox.getText().toString() : "";
        if (text.isEmpty()) {
            text = this.dialogFragment.textBox.getHint().toString();
        }

        TextInputDialogFragment.TextInputCallback textInputCallback = this.dialogFragment.callback;
        // The callback is optional; the dialog closes whether or not it is set.
        if (textInputCallback != null) {
            textInputCallback.onTextEntered(text);
        }
        this.dialogFragment.dismiss();
    }
}
