/*
 * When the trial dialog is shown and no promo task exists yet, starts a PromoCodeTask on the
 * thread pool executor, using a serial chosen by project type.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

public final class ProjectTypeShowListener implements DialogInterface.OnShowListener {
    public final TrialActivationDialog owner;

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        String str;
        TrialActivationDialog trialActivationDialog = this.owner;
        // An existing task means showing the dialog again starts nothing new.
        if (trialActivationDialog.promoTask == null) {
            String appInfoProjectType = NativeInterface.getAppInfoProjectType();
            // The three listed project types use NativeSerialCodes.projectSerial; every other type
            // uses an empty string.
            switch (appInfoProjectType) {
                case "com.evritro.project.vitkovice.aaa":
                case "com.evritro.project.truetrac":
                case "com.evritro.project.vitkovice.secu":
                    str = NativeSerialCodes.projectSerial;
                    break;
                default:
                    str = "";
                    break;
            }
            // Only a null projectSerial reaches the dismiss below; the empty string used for other
            // projects still starts the task.
            if (str != null) {
                trialActivationDialog.promoTask = trialActivationDialog.new PromoCodeTask(trialActivationDialog.taskCallback, str);
                trialActivationDialog.promoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            }
            dialogInterface.dismiss();
        }
    }

    public ProjectTypeShowListener(TrialActivationDialog trialActivationDialog) {
        this.owner = trialActivationDialog;
    }
}
