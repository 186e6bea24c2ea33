/*
 * Runnable that, when run, resets the route state of the NavigationHost held in the callback's
 * fragment field.
 */
package app.ui;

public final class ReloadRunnable implements Runnable {
    public final NavigationHost.Callback owner;
    
    public ReloadRunnable(NavigationHost.Callback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.fragment.resetRouteState();
    }
}
