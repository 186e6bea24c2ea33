/*
 * Stateless dialog button listener that dismisses whichever dialog was clicked, ignoring the
 * button index.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    /**
     * A single shared instance is enough because it holds no state.
     */
    public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int companion = ProductVersionsDialog.DEFAULT_VALUE;
        dialogInterface.dismiss();
    }
}
