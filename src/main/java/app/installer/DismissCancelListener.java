package app.installer;

import android.content.DialogInterface;

/**
 * A negative listener that dismisses the dialog and reports a negative result
 */
public final class DismissCancelListener implements DialogInterface.OnClickListener
{
    public final InstallerConfig.InstallResultCallback callback;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        var cback = callback;
        // Unlike CancelCallbackListener, this closes the dialog before reporting false; a null
        // callback is skipped.
        dialog.dismiss();
        if (cback != null)
            cback.onResult(false);
    }

    public DismissCancelListener(InstallerConfig.InstallResultCallback callback)
    {
        this.callback = callback;
    }
}
