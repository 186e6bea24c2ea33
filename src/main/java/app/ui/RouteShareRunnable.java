/*
 * Rebuilds the share intent of the NavigationHost's share action provider from its current route
 * request. The old intent is cleared first and is replaced only when the request yields at least
 * one target. Each waypoint with a position adds a latitude,longitude pair to a map link, and the
 * last waypoint's name goes into its n parameter.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import com.evritro.common.model.TargetItem;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.base.WaypointItem;

public final class RouteShareRunnable implements Runnable {
    public final NavigationHost.Callback owner;
    
    public RouteShareRunnable(NavigationHost.Callback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        NavigationHost j = owner.fragment;
        // The whole update is skipped when there is no provider or the fragment is detached,
        // because getString needs an attached fragment.
        if (j.shareActionProvider != null && j.isAdded()) {
            j.shareActionProvider.setShareIntent(null);
            if (j.routeRequest == null) {
                return;
            }

            List<WaypointItem> targets = j.routeRequest.waypoints;
            // With no waypoints, the single route target is wrapped as a WaypointItem (with 3) so
            // the loop below still has one entry.
            if (targets == null || targets.isEmpty()) {
                if (j.routeRequest.target == null) {
                    return;
                }

                targets = new ArrayList<>();
                targets.add(new WaypointItem(j.routeRequest.target, 3));
            }
            StringBuilder sb = new StringBuilder();
            
            for (TargetItem t : targets) {
                if (t.getWgsPosition() != null) {
                    // Stored coordinates are divided by 10,000,000 to give degrees; for example
                    // 500000000 becomes 50.000000. Locale.US keeps the decimal point, pairs after
                    // the first are preceded by "|", and waypoints without a position are skipped.
                    String url = String.format(Locale.US, "%s%f,%f", (sb.length() == 0) ? "" : "|",
                            t.getWgsPosition().getLatitude() / 10000000.0d,
                            t.getWgsPosition().getLongitude() / 10000000.0d);
                    sb.append(url);
                }
            }
            // The name is passed through Uri.encode so spaces and reserved characters cannot break
            // the query string.
            String url2 = String.format(Locale.US, "http://maps.navapp.example/%s?n=%s",
                    sb.toString(), Uri.encode(targets.get(targets.size() - 1).description.name));
            // The map link and a fixed product link fill the two placeholders of the template.
            String text = String.format(j.getString(R.string.Route_sharing_template), url2,
                    "https://www.navapp.example/cs/produkty/navapp-pro-android");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/html");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, j.getString(R.string.Route_sharing));
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            j.shareActionProvider.setShareIntent(shareIntent);
        }
    }
}
