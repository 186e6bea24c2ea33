package app.ui;

import android.content.DialogInterface;

/**
 * Cancel handler for ImportDatabaseDialog. It imports nothing and only dismisses the host.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener
{
    public final ImportDatabaseDialog host;

    public CancelClickListener(final ImportDatabaseDialog host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        host.dismiss();
    }
}
