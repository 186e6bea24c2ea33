/*
 * When run, this makes the fragment's overlay container clickable, so that a tap hides the real
 * view, and then makes the container visible. It is meant to be posted or run once the fragment's
 * binding may exist.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

import app.ui.binding.OverlayViews;

public final class OverlayHostRunnable implements Runnable {
    public final RealViewFragment fragment;

    @Override
    public final void run() {
        OverlayViews overlayViews = this.fragment.binding;
        // A null binding or container skips this step without failing.
        if (overlayViews != null) {
            RelativeLayout container = overlayViews.container;
            if (container != null) {
                container.setOnClickListener(HideRealViewClickListener.INSTANCE);
            }
        }
        // The binding is read again here rather than reused. Each step checks for nulls on its
        // own, so running after the view is gone does nothing.
        OverlayViews overlayViews2 = this.fragment.binding;
        if (overlayViews2 != null) {
            RelativeLayout container2 = overlayViews2.container;
            if (container2 != null) {
                container2.setVisibility(View.VISIBLE);
            }
        }
    }

    public OverlayHostRunnable(RealViewFragment realViewFragment) {
        this.fragment = realViewFragment;
    }
}
