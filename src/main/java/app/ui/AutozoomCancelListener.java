/*
 * Click handler for the autozoom control. It cancels the owning fragment's autozoom timer, then
 * turns native autozoom on, then hides the fragment's autozoom control.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class AutozoomCancelListener implements View.OnClickListener {
    public final AutozoomFragment owner;

    @Override
    public final void onClick(View v) {
        AutozoomFragment owner = this.owner;
        owner.autoZoomTimer.cancel();
        NativeInterface.setAutozoom(true);
        owner.setAutoZoomVisible(false);
    }

    public AutozoomCancelListener(AutozoomFragment owner) {
        this.owner = owner;
    }
}
