/*
 * A single shared instance serves as a dialog button handler that adds no action of its own to the
 * click.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener
{
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        int i = TrafficViolationDialogFragment.DEFAULT_INDEX;
    }
}
