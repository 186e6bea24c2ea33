/*
 * Handles a dialog button click. If the owning dialog has a pending promo task, the click detaches
 * the task's callback and drops the dialog's reference to it. It then dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import app.base.BaseSearchTask;

public final class DismissFabClickListener implements DialogInterface.OnClickListener {
    public final TrialActivationDialog owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        TrialActivationDialog trialActivationDialog = this.owner;
        BaseSearchTask baseSearchTask = trialActivationDialog.promoTask;
        // With no task pending, the click only dismisses the dialog.
        if (baseSearchTask != null) {
            baseSearchTask.callback = null;
            trialActivationDialog.promoTask = null;
        }
        dialogInterface.dismiss();
    }

    public DismissFabClickListener(TrialActivationDialog trialActivationDialog) {
        this.owner = trialActivationDialog;
    }
}
