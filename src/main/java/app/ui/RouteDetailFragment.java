/*
 * Lists the current route as waypoint rows, and puts Czech turn instructions built from the
 * itinerary in place of a leading waypoint that does not have mode 100. A Handler reruns
 * refreshRunnable every 5 seconds while the fragment is resumed. Each run reloads the shared items
 * list from NativeInterface, toggles the progress layout and refreshes the list. onResume starts
 * that chain and onPause removes it. The adapter from createAdapter displays the same items list.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import app.base.ItemAdapter;
import app.base.RouteDetailAdapter;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;

public class RouteDetailFragment extends BaseListFragment<RouteWaypointItem> {
    /**
     * Created with no arguments, so it uses the looper of the thread that builds the fragment, and
     * refreshRunnable runs there.
     */
    public final Handler handler = new Handler();
    /**
     * Maps an itinerary icon code to the Czech turn phrase used in the notes. For example, "left"
     * gives "odbočte vlevo". Both u-turn codes share one phrase, and each left or right fork code
     * shares a phrase with its counterpart. Unknown codes give "".
     */
    public static String getTurnText(String str) {
        switch (str) {
            case "sharpl":
                return "odbočte ostře vlevo";
            case "sharpr":
                return "odbočte ostře vpravo";
            case "uturnl":
            case "uturnr":
                return "se otočte";
            case "slightlyl":
                return "odbočte mírně vlevo";
            case "slightlyr":
                return "odbočte mírně vpravo";
            case "left":
                return "odbočte vlevo";
            case "right":
                return "odbočte vpravo";
            case "trifurcationl":
            case "bifurcationl":
                return "se držte vlevo";
            case "trifurcationm":
                return "se držte uprostřed";
            case "trifurcationr":
            case "bifurcationr":
                return "se držte vpravo";
            case "straight":
                return "pokračujte rovně";
            default:
                return "";
        }
    }

    public Runnable refreshRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            // The progress layout is shown while loading and stays visible when the load yields no
            // items. Posting this runnable again at the end keeps the 5-second chain going until
            // onPause removes it.
            loadOnEmpty = true;
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            loadItems();
            if (!items.isEmpty() && progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            refreshList();
            handler.postDelayed(this, 5000L);
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting stops a repeated onResume from queuing a second refresh chain. The
        // first refresh runs after 5 seconds, not at once.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 5000L);
    }

    @Override // app.ui.BaseListFragment, androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiSelect = true;
        loadOnEmpty = true;
    }
    // app.ui.BaseListFragment
    @Override
    public void onListItemClick(ListView listView, View view, int i, long j) {
    }
    @Override // app.ui.BaseListFragment
    public void loadItems() {
        ArrayList<RouteWaypointItem> currentRoute;
        listView.setAccessibilityLiveRegion(0);
        items.clear();
        currentRoute = NativeInterface.getCurrentRoute();
        // A null or empty route leaves items empty.
        if (currentRoute != null && !currentRoute.isEmpty()) {
            for (RouteWaypointItem itm : currentRoute) {
                // Trace: for the route [A with Mode 0, B with Mode 100] and the itinerary [turn1,
                // turn2, waypoint], A fetches the itinerary and adds turn1 and turn2, then the
                // loop stops at the waypoint entry. A itself is not added. B is then added because
                // items is no longer empty. If no step gets added, the next waypoint without mode
                // 100 fetches the itinerary again.
                if (itm.Mode == 100 || !items.isEmpty()) {
                    items.add(new RouteWaypointItem(itm));
                }
                else {
                    ListItem[] itin = NativeInterface.getItinerary(NativeInterface.getRouteVersion(), -1);
                    if(itin != null) {
                        for (ListItem item : itin) {
                            if(!item.description.extra.equalsIgnoreCase("waypoint") && !item.description.extra.equalsIgnoreCase("finish")) {
                                // The icon is resolved by the name "drawable/sc_<iconResource>".
                                // It falls back to 0 when getActivity() is null.
                                item.setIconResourceId(getActivity() != null ? (getResources().getIdentifier("drawable/sc_" + item.iconResource, "drawable", getActivity().getPackageName())) : 0);
                                RouteWaypointItem item2 = new RouteWaypointItem(item);
                                item2.Mode = 0;
                                // For example, extra "200 m", icon "right" and name "Hlavní" give
                                // "Za 200 m odbočte vpravo do ulice Hlavní.".
                                item2.Notes = "Za " + item.description.extra + " " + getTurnText(item.iconResource) + " do ulice " + item.description.name + ".";
                                items.add(item2);
                            }
                            else {
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    @Override // app.ui.BaseListFragment
    public ItemAdapter<RouteWaypointItem> createAdapter() {
        return new RouteDetailAdapter(nameTemplate, subtitleTemplate, getActivity(), R.layout.route_detail_list_item, items, true);
    }
}
