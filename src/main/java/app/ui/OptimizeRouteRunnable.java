package app.ui;

import android.widget.Toast;

import com.evritro.navigation.R;

public final class OptimizeRouteRunnable implements Runnable {
    public final NavigationHost.Holder owner;
    public OptimizeRouteRunnable(NavigationHost.Holder owner) {
        this.owner = owner;
    }
    @Override // java.lang.Runnable
    public final void run() {
        NavigationHost.Holder owner = this.owner;
        NavigationHost fragment = owner.fragment;
        // The warning toast appears only when isAdded() is true and isStateSaved() is false. Otherwise the run
        // does nothing.
        if (fragment.isAdded() && !owner.fragment.isStateSaved()) {
            Toast.makeText(owner.fragment.getContext(), owner.fragment.getString(R.string.Cannot_optimize_route), Toast.LENGTH_LONG).show();
        }
    }
}
