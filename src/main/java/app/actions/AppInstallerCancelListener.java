/*
 * Dialog button handler that closes the AppInstaller activity with a cancelled result, whichever
 * button was pressed.
 */
package app.actions;

import android.app.Activity;
import android.content.DialogInterface;

import com.evritro.activities.AppInstaller;

public final class AppInstallerCancelListener implements DialogInterface.OnClickListener {

    public final AppInstaller installer;

    public AppInstallerCancelListener(AppInstaller installer) {
        this.installer = installer;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Finish the installer with a cancelled result.
        Activity activity  = this.installer;
        // The result is set before finish so that the activity which started the installer for a
        // result receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
