/*
 * A single stateless click listener that calls NativeInterface.hideRealView() on any click, shared
 * through INSTANCE by every view that uses it.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class HideRealViewClickListener implements View.OnClickListener {
    public static final HideRealViewClickListener INSTANCE = new HideRealViewClickListener();

    @Override
    public final void onClick(View view) {
        NativeInterface.hideRealView();
    }
}
