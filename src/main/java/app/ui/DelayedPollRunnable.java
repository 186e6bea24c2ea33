package app.ui;

public final class DelayedPollRunnable implements Runnable {
    public final RouteFinderFragment.Holder owner;

    public DelayedPollRunnable(RouteFinderFragment.Holder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RouteFinderFragment.Holder owner = this.owner;
        RouteFinderFragment fragment = owner.fragment;
        int routeType = RouteFinderFragment.ROUTE_TYPE_NONE;
        // The run only enables the navigate button, and owner.fragment must be non-null when it
        // runs.
        fragment.enableNavigateButton();
    }
}
