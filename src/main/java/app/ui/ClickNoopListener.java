/*
 * Click handler that does nothing on click except check that the held fragment is not null, which
 * throws NullPointerException if it is.
 */
package app.ui;

import android.view.View;

import java.util.Objects;

public final class ClickNoopListener implements View.OnClickListener {
    public final CameraDetailFragment2 target;
    public ClickNoopListener(CameraDetailFragment2 target) {
        this.target = target;
    }
    @Override  // android.view.View.OnClickListener
    public final void onClick(View v) {
        CameraDetailFragment2 target = this.target;

        // Do nothing
        Objects.requireNonNull(target);
    }
}
