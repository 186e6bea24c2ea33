package app.base.navigator;

import app.installer.InstallerConfig;

import com.evritro.interfaces.NativeInterface;

/** After the route was found again, the new route is announced. */
public final class PostRefindTask implements Runnable {
    public final NavigatorActionHandler handler;

    public PostRefindTask(NavigatorActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        InstallerConfig.sessionHolder.announce(NativeInterface.getStartRouteAccessibilityHint(), 0, null);
    }
}
