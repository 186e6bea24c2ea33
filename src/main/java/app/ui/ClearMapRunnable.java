package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

import app.ui.binding.OverlayViews;

public final class ClearMapRunnable implements Runnable {
    public final RealViewFragment host;

    @Override // java.lang.Runnable
    public final void run() {
        RelativeLayout relativeLayout2;
        OverlayViews overlayViews = this.host.binding;
        // The binding and its layout may each be null, so both are checked before either step.
        // The overlay is made invisible, so it keeps its space in the layout.
        if (!(overlayViews == null || (relativeLayout2 = overlayViews.overlayLayout) == null)) {
            relativeLayout2.setOnClickListener(null);
        }
        OverlayViews overlayViews2 = this.host.binding;
        if (overlayViews2 != null) {
            RelativeLayout relativeLayout3 = overlayViews2.overlayLayout;
            if (relativeLayout3 != null) {
                relativeLayout3.setVisibility(View.INVISIBLE);
            }
        }
    }

    public ClearMapRunnable(RealViewFragment overlayHost) {
        this.host = overlayHost;
    }
}
