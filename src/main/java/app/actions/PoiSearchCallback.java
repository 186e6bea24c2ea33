package app.actions;

import app.ui.PoiSearchFragment;

import com.evritro.activities.Map;

/** Gives the map's POI search its map, which its controls then act on. */
public final class PoiSearchCallback implements PoiSearchFragment.PoiSearchCallback {
    public final Map activity;

    public PoiSearchCallback(Map activity) {
        this.activity = activity;
    }
}
