package app.ui;

public final class BatteryRouteCallback implements c.x.b.a
{
    public final NavigationHost host;

    public BatteryRouteCallback(final NavigationHost host)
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
