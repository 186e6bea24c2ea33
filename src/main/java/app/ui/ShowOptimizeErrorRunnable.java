/*
 * Reports a failed route optimization with a long toast on the host's activity, then dismisses the
 * host's TSP dialog if one is set.
 */
package app.ui;

import android.widget.Toast;

import com.evritro.navigation.R;

public final class ShowOptimizeErrorRunnable implements Runnable {
    public final NavigationHost owner;

    public ShowOptimizeErrorRunnable(NavigationHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        {
            NavigationHost owner = this.owner;
            Toast.makeText(owner.getActivity(), R.string.Unable_to_optimize_route, Toast.LENGTH_LONG).show();
            if (owner.tspDialog != null) {
                owner.tspDialog.dismiss();
            }
        }
    }
}
