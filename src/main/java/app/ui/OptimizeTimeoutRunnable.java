package app.ui;

import android.widget.Toast;

import com.evritro.navigation.R;

public final class OptimizeTimeoutRunnable implements Runnable {
    public final NavigationHost.OptimizeTimer owner;

    public OptimizeTimeoutRunnable(NavigationHost.OptimizeTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        {
            NavigationHost.OptimizeTimer owner = this.owner;
            // The toast is skipped when routeState is 1 or 3, when the fragment is not added, or
            // when isStateSaved() returns true.
            if (owner.outer.routeState != 1 &&
                    owner.outer.routeState != 3 &&
                    owner.outer.isAdded() && !owner.outer.isStateSaved()) {
                Toast.makeText(owner.outer.getActivity(), owner.outer.getString(R.string.Cannot_optimize_route),
                    Toast.LENGTH_LONG
                ).show();
            }
            // The navigate button is re-enabled in every case, with or without the toast.
            owner.outer.enableNavigateButton();
        }
    }
}
