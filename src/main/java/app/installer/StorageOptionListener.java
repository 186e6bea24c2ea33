/*
 * Saves the storage path index that StoragePathSelector stored in InstallerConfig.selectedPath.
 * Index 0 or -1 is written to preferences at once. Any larger index first opens a warning, and the
 * warning's own buttons then save the path or report false.
 */
package app.installer;

import androidx.fragment.app.FragmentActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.ui.MessageDialogFragment;

import com.evritro.navigation.R;

/**
 * A storage selector listener to save the selected storage path; any path but the first
 * is only saved after the user confirms a warning
 */
public final class StorageOptionListener implements DialogInterface.OnClickListener
{
    public final SharedPreferences preferences;
    public final InstallerConfig.InstallResultCallback callback;
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        var prefs = preferences;
        var cback = callback;
        var cxt = context;
        int index = InstallerConfig.selectedPath;

        // Index 0 is the first path and -1 means nothing was picked; both skip the warning and
        // save directly.
        if (index > 0)
        {
            // Reads the text through InstallerConfig.appContext rather than the stored context, so
            // appContext must already be set, for example by getInstallFolder.
            String text = InstallerConfig.appContext.getString(R.string.installation_on_sdcard_warning);
            MessageDialogFragment msgBox = MessageDialogFragment.newInstance(text, 5);
            // Confirming saves and reports true, and cancelling reports false; the storage dialog
            // itself is not dismissed on this branch.
            msgBox.positiveListener = new SavePathListener(prefs, cback);
            msgBox.negativeListener = new WarningDismissListener(cback);

            // The context must be a FragmentActivity, or this cast throws ClassCastException.
            var fragmentManager = ((FragmentActivity) cxt).getSupportFragmentManager();
            String tag = "StorageOptionsInfoMessageBox";
            msgBox.show(fragmentManager, tag);
        }
        else
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("selectedPath", InstallerConfig.selectedPath);
            editor.apply();

            // The dialog is dismissed before true is reported, so the callback runs after the
            // dialog is closed.
            dialog.dismiss();
            if (cback != null)
                cback.onResult(true);
        }
    }

    public StorageOptionListener(SharedPreferences preferences, InstallerConfig.InstallResultCallback callback, Context context)
    {
        this.preferences = preferences;
        this.callback = callback;
        this.context = context;
    }
}
