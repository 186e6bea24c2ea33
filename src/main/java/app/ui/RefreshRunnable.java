/*
 * Runnable that re-enables the navigate button of the given navigation host each time it runs.
 */
package app.ui;

/**
 * Button refresh runnable.
 */
public final class RefreshRunnable implements Runnable {
    public final NavigationHost host;

    public RefreshRunnable(NavigationHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        NavigationHost fragment = this.host;
        fragment.enableNavigateButton();
    }
}
