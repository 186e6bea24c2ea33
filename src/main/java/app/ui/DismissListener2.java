package app.ui;

import android.content.DialogInterface;

/**
 * A listener that dismisses a dialog without any additional action.
 */
public final class DismissListener2 implements DialogInterface.OnClickListener {
    /**
     * The instance.
     */
    public static final DismissListener2 INSTANCE = new DismissListener2();

    /**
     * Dismisses the dialog and does nothing else, whichever button was pressed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        {
            int defaultIndex = AlternateRouteDialogFragment.DEFAULT_INDEX;
            dialog.dismiss();
        }
    }
}
