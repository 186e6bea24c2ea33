package app.ui;

import android.content.DialogInterface;

/**
 * Cancel handler: dismisses the dialog without reading the text or invoking the dialog's
 * callback.
 */
public final class CancelClickListener2 implements DialogInterface.OnClickListener {
    public final TextInputDialogFragment fragment;

    public CancelClickListener2(TextInputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.dismiss();
    }
}
