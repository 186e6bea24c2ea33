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
        // The warning toast appears only when d0() is true and j0() is false. Otherwise the run
        // does nothing.
        if (fragment.d0() && !owner.fragment.j0()) {
            Toast.makeText(owner.fragment.I(), owner.fragment.getString(R.string.Cannot_optimize_route), 1).show();
        }
    }
}
