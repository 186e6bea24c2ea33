package app.ui;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.PoiSearch;

/**
 * A listener for the search POI item.
 *
 * The listener maintains a reference to a {@link NavigationHost}.
 */
public final class SearchPoiListener implements View.OnClickListener {
    /**
     * The target fragment.
     */
    public final NavigationHost owner;

    public SearchPoiListener(NavigationHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        {
            NavigationHost owner = this.owner;
            // The menu is collapsed first. PoiSearch then opens in waypoint-choosing mode, and its
            // result returns to the owner with request code 5.
            owner.collapseFabMenu(true);
            Intent intent = new Intent(owner.getContext(), PoiSearch.class);
            intent.putExtra("chooseRouteWaypoint", true);
            owner.startActivityForResult(intent, 5);
        }
    }
}
