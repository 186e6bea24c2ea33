/*
 * Updates the host's progress dialog from one status snapshot. The queued and solving states show
 * an indeterminate bar, evaluating shows a percentage, and nothing happens without a dialog.
 */
package app.ui;

import com.evritro.common.TspStatus;
import com.evritro.navigation.R;

public final class TspStatusRunnable implements Runnable {


    public final NavigationHost owner;
    public final TspStatus status;

    public TspStatusRunnable(NavigationHost owner, TspStatus status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public final void run() {
        if (status.state.equals("queued")) {
            if (owner.tspDialog != null) {
                owner.tspDialog.updateProgress(0, true);
            }
        }
        if (status.state.equals("evaluating")) {
            if (owner.tspDialog != null) {
                owner.tspDialog.updateInfo(owner.getString(R.string.Optimizing) + "...");
                // With integer math, 3 of 8 done gives 300 / 8 = 37 percent; multiplying first
                // keeps small fractions from rounding to zero.
                owner.tspDialog.updateProgress(status.evaluation_done * 100 / status.evaluation_total, false);
            }
        }
        if (status.state.equals("solving")) {
            if (owner.tspDialog != null) {
                owner.tspDialog.updateProgress(0, true);
            }
        }
    }
}
