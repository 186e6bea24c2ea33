/*
 * Shared dialog button listener that does nothing when pressed. One stateless instance serves
 * every caller.
 */
package app.actions;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
