package app.ui;

/** The route's variants are all found: the calculation's countdown stops and navigating is offered. */
public final class RouteVariantsReadyRunnable implements Runnable {
    public final NavigationHost host;

    public RouteVariantsReadyRunnable(NavigationHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.routeTimer.cancel();
        host.enableNavigateButton();
    }
}
