/*
 * When run, re-enables the navigate button of the NavigationHost in the given holder. The holder's
 * fragment must be set by then, or a NullPointerException is thrown.
 */
package app.ui;

public final class DelayedPollRunnable implements Runnable {
    public final NavigationHost.Holder owner;

    public DelayedPollRunnable(NavigationHost.Holder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        NavigationHost.Holder owner = this.owner;
        NavigationHost fragment = owner.fragment;
        int routeType = NavigationHost.ROUTE_TYPE_NONE;
        fragment.enableNavigateButton();
    }
}
