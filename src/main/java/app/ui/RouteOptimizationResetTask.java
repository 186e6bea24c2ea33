/*
 * Kotlin callback that clears the batteryOptimizedRoute flag in the host's arguments, then resets
 * its route state; it returns null.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
public final class RouteOptimizationResetTask implements Function0 {
    public final NavigationHost fragment;

    public RouteOptimizationResetTask(NavigationHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        fragment.arguments.putBoolean("batteryOptimizedRoute", false);
        fragment.resetRouteState();
        return null;
    }
}
