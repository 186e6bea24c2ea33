/*
 * A shared dialog button listener whose click only reads a static value from AddUserPoiDialog and
 * changes nothing.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * A Listener that does nothing.
 */
public final class NoOpListener implements DialogInterface.OnClickListener {
    /**
     * The instance.
     */
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        {
            int defaultValue = AddUserPoiDialog.defaultValue;
        }
    }
}
