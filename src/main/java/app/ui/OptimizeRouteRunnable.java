package app.ui;

import android.widget.Toast;

import com.evritro.navigation.R;

public final class OptimizeRouteRunnable implements Runnable {
    public final RouteFinderFragment.Holder owner;
    public OptimizeRouteRunnable(RouteFinderFragment.Holder owner) {
        this.owner = owner;
    }
    @Override // java.lang.Runnable
    public final void run() {
        RouteFinderFragment.Holder owner = this.owner;
        RouteFinderFragment fragment = owner.fragment;
        // The warning toast appears only when d0() is true and j0() is false. Otherwise the run
        // does nothing.
        if (fragment.d0() && !owner.fragment.j0()) {
            Toast.makeText(owner.fragment.I(), owner.fragment.Y(R.string.Cannot_optimize_route), 1).show();
        }
    }
}
