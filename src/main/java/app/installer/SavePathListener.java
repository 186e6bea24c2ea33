/*
 * Saves the global selected path index under the key "selectedPath", then dismisses the dialog and
 * reports true. StorageOptionListener uses it as the positive button of its storage warning.
 */
package app.installer;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * A storage selector listener to save the selected storage path
 */
public final class SavePathListener implements DialogInterface.OnClickListener
{
    public final SharedPreferences preferences;
    public final InstallerConfig.InstallResultCallback callback;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        var prefs = preferences;
        var cback = callback;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("selectedPath", InstallerConfig.selectedPath);
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background, so the callback can run before the disk write finishes.
        editor.apply();

        dialog.dismiss();
        if (cback != null)
            cback.onResult(true);
    }

    public SavePathListener(SharedPreferences preferences, InstallerConfig.InstallResultCallback callback)
    {
        this.preferences = preferences;
        this.callback = callback;
    }
}
