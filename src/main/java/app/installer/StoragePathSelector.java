package app.installer;

import android.content.DialogInterface;

/**
 * A storage selector listener to remember the currently selected storage path
 */
public final class StoragePathSelector implements DialogInterface.OnClickListener
{
    public static final StoragePathSelector instance = new StoragePathSelector();

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Only records the clicked index; nothing is written to preferences here.
        InstallerConfig.selectedPath = which;
    }
}
