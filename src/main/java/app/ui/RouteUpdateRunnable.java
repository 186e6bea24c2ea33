/*
 * Applies a new list of route variants to a RouteVariantsFragment under s.lock: it copies the list
 * into s.routes, picks a selected variant when none is highlighted, and updates the displayed
 * items. When the adapter exists, items change in place through removeItem, replaceItem and
 * addItem. Without an adapter, items2 is refilled and pendingSelect set for later adapter setup.
 * The selected variant is kept out of the item list.
 */
package app.ui;

import com.evritro.common.RouteInfo;
import com.evritro.interfaces.NativeInterface;

import java.util.List;

import app.base.RouteInfoItem;

public final class RouteUpdateRunnable implements Runnable {
    public final RouteVariantsFragment owner;
    public final List<RouteInfo> routes;
    
    public RouteUpdateRunnable(RouteVariantsFragment owner, List<RouteInfo> routes) {
        this.owner = owner;
        this.routes = routes;
    }
    
    @Override
    public void run() {
        RouteVariantsFragment s = owner;
        List<RouteInfo> updates = routes;
        boolean selectionChanged;
        int shortest;

        // The sizes are compared before s.routes is cleared below; showRoute is called only when
        // the update brings more routes than are held now.
        if (updates.size() > s.routes.size()) {
            NativeInterface.showRoute();
        }

        synchronized (s.lock) {
            s.routes.clear();

            if (updates.isEmpty()) {
                // clear the list and notify host
                s.items2.clear();
                s.selectedVariant = null;

                s.refreshAdapter();
                if (s.variantListener != null) {
                    s.variantListener.setSelectedVariant(null);
                }
            } else {
                // A highlighted selection is kept; otherwise the route with the lowest time plus
                // delay is chosen. For example the sums 600, 700 and 580 select the third route;
                // shortest == 0 makes the first route the starting candidate.
                if ((s.selectedVariant == null) || !s.selectedVariant.highlighted) {
                    // find the route with the shortest time including delay and make this one selected
                    RouteInfo shortestRoute = null;
                    shortest = 0;

                    for (RouteInfo r : updates) {
                        if ((shortest == 0) || ((r.timeInSeconds + r.delayInSeconds) < shortest)) {
                            shortestRoute = r;
                            shortest = r.timeInSeconds + r.delayInSeconds;
                        }
                    }

                    // Because the list is non-empty here, shortestRoute is set and selectedVariant
                    // is not null in the loop below.
                    s.selectedVariant = new RouteInfoItem(shortestRoute, false);

                    if (s.variantListener != null) {
                        s.variantListener.setSelectedVariant(s.selectedVariant);
                    }
                }

                // Without an adapter, items2 is rebuilt from scratch, and pendingSelect records
                // that the selection still has to be applied.
                if (s.adapter == null) {
                    s.items2.clear();
                    s.pendingSelect = true;
                }
        
                for (RouteInfo r : updates) {
                    s.routes.add(r);

                    // update UI
                    RouteInfoItem i = new RouteInfoItem(r, false);
                    selectionChanged = false;

                    // Matching by id gives the kept selection the newest route data and marks this
                    // route so it is left out of the list.
                    if (i.routeInfo.id == s.selectedVariant.id) {
                        s.selectedVariant.routeInfo = i.routeInfo;
                        selectionChanged = true;
                    }

                    if (s.adapter != null) {
                        // contains and indexOf use RouteInfoItem equality; the local shortest is
                        // reused here as the list index of the match.
                        if (s.items2.contains(i)) {
                            shortest = s.items2.indexOf(i);
                            if (selectionChanged) {
                                // the item is the selected one, remove it
                                s.removeItem(shortest);
                            } else {
                                // replace item if it is different
                                RouteInfo item = s.items2.get(shortest).routeInfo;

                                // The row is replaced only when delay or travel time changed, so
                                // unchanged rows are not redrawn.
                                if (item.delayInSeconds != i.routeInfo.delayInSeconds
                                        || item.timeInSeconds != i.routeInfo.timeInSeconds) {
                                    // item changed
                                    if (s.adapter != null) {
                                        s.adapter.replaceItem(i, shortest);
                                    }
                                }
                            }
                        } else if (!selectionChanged) {
                            // add item
                            if (s.adapter != null) {
                                s.adapter.addItem(i, -1);
                                // The empty state is refreshed after an append.
                                s.updateEmptyState(s.items2.isEmpty());
                            }
                        }
                    } else if (!selectionChanged) {
                        // add for adapter initialization
                        s.items2.add(i);
                    }
                }
            }
        }
    }
}
