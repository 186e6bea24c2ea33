package app.actions;

import android.view.View;

import app.base.InterfaceType;

import com.evritro.activities.Map;

/** Listener for when the "text" search box on the Map activity gets the focus. */
public final class MapSearchFocusListener implements View.OnFocusChangeListener {
    public final Map map;

    public MapSearchFocusListener(Map map) {
        this.map = map;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        Map map = this.map;
        // Skipped when search is already shown, so focus coming back does not switch the interface
        // again.
        if (hasFocus && map.interfaceType != InterfaceType.SEARCH_INTERFACE) {
            map.onProductUpdated(InterfaceType.SEARCH_INTERFACE, null, true);
        }
    }
}
