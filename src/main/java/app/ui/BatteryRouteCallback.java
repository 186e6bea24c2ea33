package app.ui;

public final class BatteryRouteCallback implements c.x.b.a
{
    public final RouteFinderFragment host;

    public BatteryRouteCallback(final RouteFinderFragment host)
    {
        this.host = host;
    }

    /**
     * The battery-optimized option is stored before resetRouteState runs. Always returns null.
     */
    @Override
    public final Object p()
    {
        host.routeOptions.putBoolean("batteryOptimizedRoute", true);
        host.resetRouteState();

        return null;
    }
}
