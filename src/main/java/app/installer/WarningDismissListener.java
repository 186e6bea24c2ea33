package app.installer;

import android.content.DialogInterface;

/**
 * A negative listener for the storage path warning that reports a negative result
 */
public final class WarningDismissListener implements DialogInterface.OnClickListener
{
    public final InstallerConfig.InstallResultCallback callback;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Reports false, and the chosen index is never written to preferences; the dialog is not
        // dismissed here.
        var cback = callback;
        if (cback != null)
            cback.onResult(false);
    }

    public WarningDismissListener(InstallerConfig.InstallResultCallback callback)
    {
        this.callback = callback;
    }
}
