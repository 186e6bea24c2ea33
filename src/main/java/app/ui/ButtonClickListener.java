/*
 * Forwards a view click to the host held by the given NavigationHost, calling its onButtonClicked
 * only when that host is set.
 */
package app.ui;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final NavigationHost fragment;

    public ButtonClickListener(NavigationHost routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void onClick(View view) {
        RouteFinderHost host = this.fragment.host;
        if (host != null) {
            host.onButtonClicked();
        }
    }
}
