/*
 * When invoked, it flags the host's arguments to ask for a battery-optimized route and resets the
 * host's route state; it always returns null.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class BatteryRouteCallback implements Function0
{
    public final NavigationHost host;

    public BatteryRouteCallback(final NavigationHost host)
    {
        this.host = host;
    }

    @Override
    public final Object invoke()
    {
        host.arguments.putBoolean("batteryOptimizedRoute", true);
        host.resetRouteState();

        return null;
    }
}
