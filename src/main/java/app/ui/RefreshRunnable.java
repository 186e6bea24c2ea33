package app.ui;

/**
 * Button refresh runnable.
 */
public final class RefreshRunnable implements Runnable {
    public final RouteFinderFragment host;

    public RefreshRunnable(RouteFinderFragment host) {
        this.host = host;
    }

    /**
     * Re-enables the host's navigate button when run and holds no other state.
     */
    @Override
    public final void run() {
        RouteFinderFragment fragment = this.host;
        int companion = RouteFinderFragment.Companion;
        fragment.enableNavigateButton();
    }
}
