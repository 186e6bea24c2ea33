/*
 * A dialog button listener that reports false to the stored callback and leaves the dialog open.
 * When the callback is null, a click does nothing.
 */
package app.installer;

import android.content.DialogInterface;

/**
 * A negative listener that reports a negative result
 */
public final class CancelCallbackListener implements DialogInterface.OnClickListener
{
    public final InstallerConfig.InstallResultCallback callback;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        var cback = callback;
        if (cback != null)
            cback.onResult(false);
    }

    public CancelCallbackListener(InstallerConfig.InstallResultCallback callback)
    {
        this.callback = callback;
    }
}
