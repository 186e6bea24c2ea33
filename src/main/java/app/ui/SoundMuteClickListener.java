/*
 * On click, passes the negation of getSoundEnabled to setSoundMute, then, when the owning fragment
 * has a route listener, calls onProductRemoved with CAR_INTERFACE and false.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

import app.base.InterfaceType;

public final class SoundMuteClickListener implements View.OnClickListener {
    public final CongestionDetourFragment owner;

    public SoundMuteClickListener(CongestionDetourFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled());
        if (owner.routeListener != null) {
            owner.routeListener.onProductRemoved(InterfaceType.CAR_INTERFACE, false);
        }
    }
}
