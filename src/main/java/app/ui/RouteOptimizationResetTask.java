package app.ui;

public final class RouteOptimizationResetTask implements c.x.b.a {
    public final NavigationHost fragment;

    public RouteOptimizationResetTask(NavigationHost fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets "batteryOptimizedRoute" to false before refreshRoute runs, so the refresh sees the
     * cleared value.
     */
    @Override
    public final Object p() {
        fragment.arguments.putBoolean("batteryOptimizedRoute", false);
        fragment.refreshRoute();
        return null;
    }
}
