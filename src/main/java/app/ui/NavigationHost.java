/*
 * Hosts the route finder screen, switching between a route variants view, a full waypoints editor
 * and a collapsed waypoints badge, and drives the native routing engine through NativeInterface.
 * New screen state arrives through onStateChanged, which passes the bundle to the three child
 * fragments, stores it in arguments and, while no waypoints view shows, calls
 * startRouteCalculation. That method runs batteryRouteTask on a new thread; the task builds a
 * NavigationState with buildRouteRequest and, for a battery optimized route, keeps adding charging
 * stations as waypoints in a loop. routeTimer watches each calculation and posts UI updates
 * through runOnUiThread. The options menu built in onCreateOptionsMenu offers waypoint actions,
 * route types and the Optimize action.
 */
package app.ui;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evritro.activities.Routes;
import com.evritro.common.RouteInfo;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.base.BaseFragment;
import app.base.BaseListAdapter;
import app.base.InterfaceType;
import app.base.NavigationState;
import app.base.RouteInfoItem;
import app.base.WaypointAdapter;
import app.base.WaypointItem;
import app.base.location.LocationProvider;
import app.installer.BoundsListener;
import app.installer.InstallerConfig;
import app.installer.Marker;
import app.installer.ProductActionListener;
import app.installer.ReloadListener;
import app.installer.StateListener;
import app.installer.ToolbarHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment hosting the route related subfragments: waypoint editor, collapsed
 * waypoints and route variants.
 */
public class NavigationHost extends BaseFragment implements StateListener, ReloadListener, RouteVariantsFragment.VariantListener, WaypointsFragment.WaypointsListener, WaypointsBadgeFragment.WaypointsBadgeHost, Marker, app.ui.RouteOptionsDialogFragment.RouteOptionsListener {
    /**
     * Route type value that routeRefreshTask does not send to setRoute; onStateChanged also turns
     * an unknown saved route type into this value.
     */
    public static final int ROUTE_TYPE_NONE;

    static {
        ROUTE_TYPE_NONE = 0;
    }

    /** A task of this fragment that its runnables reach through {@code fragment}. */
    public abstract class Holder implements Runnable {
        public final NavigationHost fragment = NavigationHost.this;
    }

    /** A task of this fragment that its runnables reach through {@code fragment}. */
    public abstract class Callback implements Runnable {
        public final NavigationHost fragment = NavigationHost.this;
    }

    /** A countdown whose tasks reach this fragment through {@code outer}. */
    public abstract class DeferredHost extends CountDownTimer {
        public final NavigationHost outer = NavigationHost.this;

        public DeferredHost(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    /** The route calculation's countdown. */
    public abstract class OptimizeTimer extends DeferredHost {
        public OptimizeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    /**
     * Monitor for selectedVariant: setSelectedVariant, onActivityCreated and the route options
     * item 1007 read or write the variant only inside it.
     */
    public final Object lock = new Object();
    /** While set, route variants that the engine reports are not shown. */
    public boolean ignoreVariants;
    /** While set, the shown route variants are kept as they are. */
    public boolean variantsLocked;
    /**
     * Watches a route calculation for 20 seconds and ticks every 500 ms. batteryRouteTask restarts
     * it with cancel() then start() each time a calculation or a charger search pass begins, so
     * the 20 seconds count from the latest restart.
     */
    public final CountDownTimer routeTimer = new OptimizeTimer(20000L, 500L) {
        @Override
        public void onTick(long l) {
            // A tick ends the wait early when getRouteRefindState() is negative, a variant is
            // selected and no charger search is running (routeState is not 2). The navigate button
            // is re-enabled on the UI thread and the countdown is cancelled, so onFinish does not
            // follow; while the fragment has no activity, the timer keeps ticking instead.
            if (NativeInterface.getRouteRefindState() < 0 && selectedVariant != null && routeState != 2) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new OuterEnableNavigateTask(this));
                    cancel();
                }
                return;
            }
            // Otherwise each tick keeps the navigate button in its loading look, unless the editor
            // or the badge is showing.
            if (!showingWaypoints && getActivity() != null) {
                getActivity().runOnUiThread(new OuterShowNavigateLoadingTask(this));
            }
        }

        @Override
        public void onFinish() {
            // Reached when 20 seconds pass with no cancel; OptimizeTimeoutRunnable then runs on
            // the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new OptimizeTimeoutRunnable(this));
            }
        }
    };
    /**
     * The last bundle accepted by onStateChanged. buildRouteRequest reads targetItem from it when
     * no waypoints fragment exists, and showCollapsedWaypoints hands it to the badge each time the
     * badge is shown.
     */
    public Bundle arguments = new Bundle();
    /**
     * Set from the mapInterfaceType key in onStateChanged; onReload reports map bounds only while
     * this is ROUTE_FINDER_INTERFACE.
     */
    public InterfaceType mapInterfaceType = InterfaceType.ROUTE_FINDER_INTERFACE;
    public View mapContainer;
    public TextView timeView;
    public TextView distanceView;
    public TextView delayView;
    public FloatingActionMenu fabMenu;
    public ToolbarHost routeInfoListener = null;
    public RouteFinderHost host = null;
    /**
     * Used once by routeRefreshTask: when true after a route is set, the task clears it and posts
     * ReloadRunnable.
     */
    public boolean forceRefindRoute = false;

    /**
     * Set by onActivityResult for request codes 5 and 6; the next restored onStateChanged clears
     * it and opens the waypoints editor.
     */
    public boolean pendingShowMap;

    /**
     * Current route type, as set by the route type menu items: 11 passenger car, 24 bike, 99
     * pedestrian and 100 public transport. buildRouteRequest sends 24 to the engine as 99.
     */
    public int routeType = 11;
    public View routeInfoContainer;
    /**
     * Guarded by lock. A non-null value is one of the conditions routeTimer needs before it
     * enables the navigate button.
     */
    public RouteInfoItem selectedVariant;
    public ShareActionProvider shareActionProvider;
    public FloatingActionButton navigateButton;
    public View gpsButton;
    public View currentPosButton;
    public WaypointsFragment waypointsFragment;
    public WaypointsBadgeFragment collapsedWaypointsFragment;
    /**
     * True while the collapsed badge is the waypoints view in use, as set by
     * showCollapsedWaypoints. showWaypointsEditor and resetRouteState clear it, and restartRoute
     * reopens the full editor when it is set.
     */
    public boolean waypointsEditing;
    public RouteVariantsFragment variantsFragment;
    /**
     * True while the editor or the badge is showing. startRouteCalculation does nothing while it
     * is set, and the menu items, the route info area and the navigate icon all depend on it.
     */
    public boolean showingWaypoints;
    public ProgressDialogFragment tspDialog;
    /**
     * Both interfaces are cleared in onDetach, so each use checks them for null first.
     */
    public ProductActionListener mapInterface = null;
    public BoundsListener carInterface = null;

    /**
     * Set by onStateChanged when a calculation is due but the fragment is not added; onResume
     * clears it and starts the calculation.
     */
    public boolean pendingRouteStart = false;
    /**
     * Task that calculates the route and, for a battery optimized route, keeps adding
     * charging stations as waypoints until the route can be driven.
     */
    public final Runnable batteryRouteTask = new Holder() {
        @Override
        public synchronized void run() {
            // Each run starts in state 1 with no added chargers, and clears avoidances, navigation
            // and focus before it builds the new request.
            routeState = 1;
            routeWaypoints.clear();
            NativeInterface.cancelAvoid();
            NativeInterface.stopNavigationBlocking();
            NativeInterface.clearFocus();
            // A null request, meaning no usable waypoints, ends the run with routeState left at 1
            // and without starting the timer.
            routeRequest = buildRouteRequest(NavigationHost.this);
            if (routeRequest != null) {
                // Restarting the countdown here means a timeout left over from an earlier run
                // cannot fire during this one.
                routeTimer.cancel();
                routeTimer.start();
                routeRequest.apply();
                // Only a battery optimized request enters the loop. State 2 is kept while each
                // pass adds a charger and recalculates, and state 3 or 4 ends the loop.
                if (arguments.getBoolean("batteryOptimizedRoute", false)) {
                    routeState = 2;
                    while (routeState == 2) {
                        // Each pass resets the charger search radius to 2 and the range tolerance
                        // to 5 before reading them back, so a radius widened in the previous pass
                        // starts small again.
                        NativeInterface.setConfigValueI("vehicle.electric.charger_search_radius", 2, false);
                        NativeInterface.setConfigValueI("vehicle.electric.battery_range_tolerance", 5, false);
                        // Waits up to 20 seconds for the engine to finish building the route
                        // before its length is read.
                        NativeInterface.waitForConstructionFinished(20000L);
                        int fullCharge = NativeInterface.getConfigValueI("vehicle.electric.battery_full_range");
                        int currentCharge = NativeInterface.getConfigValueI("vehicle.electric.battery_level");
                        int chargeTolerance = NativeInterface.getConfigValueI("vehicle.electric.battery_range_tolerance");
                        // Distance reachable on the current charge, less the tolerance. For
                        // example, fullCharge 300, currentCharge 80 and tolerance 5 give (80 - 5)
                        // / 100 * 300 = 225.
                        int maxDistance = (int) ((1.0 * (currentCharge - chargeTolerance) / 100) * fullCharge);
                        // Integer division by 100000, so a route length below 100000 gives 0 and
                        // leads to state 4.
                        int distance = NativeInterface.getCurrentRouteLength() / 100000;
                        int lastDistance = 0;
                        // Once a charger has been added, range is measured from that charger
                        // instead of from the start. The route item with the last charger's id
                        // gives lastDistance, and the limit becomes that distance plus a full
                        // charge less tolerance, e.g. 180 + (100 - 5) / 100 * 300 = 465. With no
                        // matching item, lastDistance stays 0 and maxDistance keeps the current
                        // charge value.
                        if (!routeWaypoints.isEmpty() && NativeInterface.getWaypointsCount() > 0) {
                            List<RouteWaypointItem> currentRoute = NativeInterface.getCurrentRoute();
                            for (RouteWaypointItem r : currentRoute) {
                                if (r.id == routeWaypoints.get(routeWaypoints.size() - 1).id) {
                                    lastDistance = (int) r.Distance;
                                    //calculated distance to the last point we place
                                    maxDistance = lastDistance + (int) ((1.0 * (100 - chargeTolerance) / 100) * fullCharge);
                                    break;
                                }
                            }
                        }
                        int nextState;
                        // State choice: 4 for an empty route, 3 when the route fits within
                        // maxDistance, otherwise a charger search that gives 2 on success or 4
                        // when nothing acceptable is found.
                        if (distance <= 0) {
                            nextState = 4;
                        } else {
                            if (distance < maxDistance) {
                                nextState = 3;
                            } else {
                                // rangeOffset moves the search point back from maxDistance by 10
                                // per step. The loop repeats until a pass finds at least one
                                // acceptable charger or the break below ends it.
                                int rangeOffset = 1;
                                List<TargetItem> validChargers = new ArrayList<>();
                                while (validChargers.isEmpty()) {
                                    // The search point never drops below 10. With maxDistance 225
                                    // the passes search at 215, 205, 195 and so on, down to 10.
                                    int searchDistance = Math.max(maxDistance - 10 * rangeOffset, 10);
                                    // The boolean arguments change with the offset: offset 1 sends
                                    // true and false, offset 2 sends true and true, and later
                                    // offsets send false and true.
                                    for (TargetItem item : NativeInterface.findPoisOnRoute(7309, 3, rangeOffset <= 2, searchDistance, "", rangeOffset > 1)) {
                                        // The charger's distance on the route is read from the
                                        // first space separated word of description.extra. A
                                        // decimal comma becomes a point and the fraction is
                                        // dropped, so "12,7 km" gives 12. Texts with a single
                                        // word, or with a first word that does not parse, are
                                        // skipped.
                                        String extra = item.description.extra.replace(',', '.');
                                        String[] extras = extra.split(" ");
                                        if (extras.length <= 1) {
                                            continue;
                                        }
                                        try {
                                            item.distanceOnRouteKm = (int) Double.parseDouble(extras[0]);
                                        } catch (NumberFormatException e) {
                                            continue;
                                        }
                                        // A charger is accepted when it lies before maxDistance
                                        // and, once chargers were added, at least chargeTolerance
                                        // past the last one; with the last at 180 and tolerance 5,
                                        // it needs 185 or more. A charger whose id is already in
                                        // routeWaypoints is not taken twice.
                                        if (item.distanceOnRouteKm < maxDistance && (routeWaypoints.isEmpty() || (item.distanceOnRouteKm - routeWaypoints.get(routeWaypoints.size() - 1).distanceOnRouteKm >= chargeTolerance))) {
                                            boolean found = false;
                                            for (TargetItem wp : routeWaypoints) {
                                                if (wp.id == item.id) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                validChargers.add(item);
                                                WgsPosition pos = item.getWgsPosition();
                                                String name = item.description.name;
                                                int latitude = pos.latitude;
                                            }
                                        }
                                    }
                                    rangeOffset++;
                                    // When the search point has come back to lastDistance or
                                    // reached the floor of 10, the radius is tripled and the
                                    // offsets restart, but only while nothing was found and the
                                    // radius is under 20. From 2 this goes 6, 18, 54, so at most
                                    // three widenings happen before the loop breaks with an empty
                                    // list.
                                    if (searchDistance <= lastDistance || searchDistance == 10) {
                                        int searchRadius = NativeInterface.getConfigValueI("vehicle.electric.charger_search_radius");
                                        if (validChargers.isEmpty() && searchRadius < 20) {
                                            NativeInterface.setConfigValueI("vehicle.electric.charger_search_radius", searchRadius * 3, false);
                                            rangeOffset = 1;
                                        } else {
                                            break;
                                        }
                                    }
                                    // Each search pass restarts the 20 second countdown, so a long
                                    // charger search does not run into the timeout.
                                    routeTimer.cancel();
                                    routeTimer.start();
                                }
                                if (!validChargers.isEmpty()) {
                                    // The charger added is the first acceptable one, in the order
                                    // that findPoisOnRoute returned.
                                    TargetItem target = validChargers.get(0);
                                    routeWaypoints.add(target);
                                    // The insert index counts the route items whose distance is
                                    // below the charger's; items at 0, 120 and 400 with a charger
                                    // at 200 give index 2. It stays -1 and is left out of the
                                    // bundle when the engine reports no waypoints.
                                    int waypointIndex = -1;
                                    if (NativeInterface.getWaypointsCount() > 0) {
                                        List<RouteWaypointItem> currentRoute = NativeInterface.getCurrentRoute();
                                        waypointIndex = 0;
                                        for (RouteWaypointItem r : currentRoute) {
                                            if ((int) r.Distance < target.distanceOnRouteKm) {
                                                waypointIndex++;
                                            }
                                        }
                                    }
                                    // The charger is handed to the waypoints fragment as an
                                    // addRouteWaypoint state, because the next request is built
                                    // from that fragment's displayed waypoints.
                                    if (NavigationHost.this.waypointsFragment != null) {
                                        Bundle state = new Bundle();
                                        state.putBoolean("batteryOptimizedRoute", true);
                                        state.putBoolean("addRouteWaypoint", true);
                                        state.putParcelable("targetItem", target);
                                        if (waypointIndex != -1) {
                                            state.putInt("addRouteWaypointIndex", waypointIndex);
                                        }
                                        NavigationHost.this.waypointsFragment.onStateChanged(state, false);
                                    }
                                    nextState = 2;
                                } else {
                                    nextState = 4;
                                }
                            }
                        }
                        // State 2 rebuilds and applies the request, and the while loop runs
                        // another pass. State 3 cancels the timer and posts DelayedPollRunnable,
                        // and state 4 posts OptimizeRouteRunnable; both of these leave the loop.
                        NavigationHost.this.routeState = nextState;
                        switch (NavigationHost.this.routeState) {
                            case 2:
                                //recalculate route
                                NavigationHost.this.routeRequest = buildRouteRequest(NavigationHost.this);
                                if (NavigationHost.this.routeRequest != null) {
                                    NavigationHost.this.routeRequest.apply();
                                }
                                break;
                            case 3:
                                NavigationHost.this.routeTimer.cancel();
                                if (NavigationHost.this.getActivity() != null) {
                                    NavigationHost.this.getActivity().runOnUiThread(new DelayedPollRunnable(this));
                                }
                                break;
                            case 4:
                                if (NavigationHost.this.getActivity() != null) {
                                    NavigationHost.this.getActivity().runOnUiThread(new OptimizeRouteRunnable(this));
                                }
                                break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Task that sets the route again from the stored waypoints of the current route
     */
    public final Runnable routeRefreshTask = new Callback() {
        @Override
        public void run() {
            // Unlike batteryRouteTask, this task sets the route directly from waypoint ids with
            // NativeInterface.setRoute and does not change routeState or routeTimer.
            routeRequest = buildRouteRequest(NavigationHost.this);
            NavigationState currentRequest = routeRequest;
            if (currentRequest != null) {
                // A request with route type 0 is not sent. Waypoint ids go in list order, e.g.
                // three waypoints give an int[3]; with no waypoints the single target id goes with
                // a count of 1. The last argument tells setRoute whether a start waypoint is
                // present.
                if (currentRequest.routeType != ROUTE_TYPE_NONE && (currentRequest.target != null || !currentRequest.waypoints.isEmpty())) {
                    int targetNum = currentRequest.waypoints.isEmpty() ? 1 : currentRequest.waypoints.size();
                    int[] request = new int[targetNum];
                    if (!currentRequest.waypoints.isEmpty()) {
                        for (int i = 0; i < currentRequest.waypoints.size(); i++) {
                            request[i] = currentRequest.waypoints.get(i).id;
                        }
                        NativeInterface.setRoute(request, targetNum, currentRequest.routeType, currentRequest.start != null);
                    } else {
                        request[0] = currentRequest.target.id;
                        NativeInterface.setRoute(request, targetNum, currentRequest.routeType, currentRequest.start != null);
                    }
                }
                if (forceRefindRoute) {
                    forceRefindRoute = false;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new ReloadRunnable(this));
                    }
                }
            } else {
                // With no usable waypoints, the engine's waypoints are cleared instead.
                NativeInterface.clearWaypoints();
            }
            // RouteShareRunnable is posted after every run, whether or not a route was set.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new RouteShareRunnable(this));
            }
        }
    };
    // 1 = idle, 2 = searching charging stations, 3 = route within range, 4 = no route or no charging station
    public volatile int routeState = 1;
    /**
     * Last request built by batteryRouteTask or routeRefreshTask. Each run replaces it, and it is
     * null when no usable waypoints exist.
     */
    public NavigationState routeRequest;
    /**
     * Charging stations already added to the route by the battery optimization
     */
    public volatile List<TargetItem> routeWaypoints = new CopyOnWriteArrayList<>();

    /**
     * Builds a route request from the collection of {@link WaypointItem}s.
     */
    public static NavigationState buildRouteRequest(NavigationHost fragment) {
        // Waypoints come from the editor when it exists. Otherwise the targetItem argument alone
        // becomes a type 3 waypoint, and the list stays empty when there is no target either.
        final List<WaypointItem> waypoints;
        if (fragment.waypointsFragment != null) {
            waypoints = new CopyOnWriteArrayList<>(fragment.waypointsFragment.getDisplayedWaypoints());
        } else {
            waypoints = new CopyOnWriteArrayList<>();
            TargetItem target = fragment.arguments.getParcelable("targetItem");
            if (target != null) {
                waypoints.add(new WaypointItem(target, 3));
            }
        }
        List<WaypointItem> validWaypoints = new ArrayList<>();
        WaypointItem myPositionWp = null;
        // Filtering drops id 0, passes types 0 and 3, and passes type 2 while keeping it as the
        // start, so the last type 2 wins; type 1 and unknown types are dropped. For example, [type
        // 1, type 2 A, type 0 B, type 3 C] keeps [A, B, C] with A as start.
        for (WaypointItem waypoint : waypoints) {
            if (waypoint.id == 0) {
                continue;
            }
            switch (waypoint.type) {
                case 0:
                case 3:
                    break;
                case 1:
                    continue;
                case 2:
                    myPositionWp = waypoint;
                    break;
                default:
                    continue;
            }
            validWaypoints.add(waypoint);
        }
        // No request is built when nothing passes the filter or when only a start waypoint
        // remains.
        if (validWaypoints.isEmpty() || (validWaypoints.size() == 1) && (validWaypoints.get(0).type == 2)) {
            return null;
        }
        final NavigationState request = new NavigationState();
        // Bike type 24 is sent as 99, the pedestrian value; other types pass unchanged.
        request.routeType = fragment.routeType == 24 ? 99 : fragment.routeType;
        // With two or more waypoints, the list is copied into the request and its last entry
        // becomes the target; the start, if any, also stays in that list. A single waypoint
        // becomes the target with an empty list, which routeRefreshTask sends as a one-id route.
        if (validWaypoints.size() > 1) {
            request.waypoints.clear();
            if (validWaypoints.size() > 1) {
                request.waypoints = new ArrayList(validWaypoints);
                request.target = request.waypoints.get(request.waypoints.size() - 1);
            } else if (!validWaypoints.isEmpty()) {
                request.target = validWaypoints.get(0);
            }
        } else {
            request.target = validWaypoints.get(0);
        }
        if (myPositionWp != null) {
            request.start = myPositionWp;
        }
        return request;
    }

    /**
     * Returns from waypoint editing to the variants view. The argument flags that would reopen the
     * editor or add a waypoint are removed, the editor and badge are hidden, the variants are
     * shown, the menu button is hidden and both waypoint flags are cleared before a new
     * calculation starts.
     */
    public final void resetRouteState() {
        arguments.remove("chooseRouteWaypoint");
        arguments.remove("showRouteWaypoints");
        arguments.remove("addRouteWaypoint");
        arguments.remove("forceRefindRoute");
        // The transaction is skipped while the fragment is not added, but the flags below are
        // still reset.
        if (isAdded()) {
            final FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (waypointsFragment != null) {
                waypointsFragment.clearSelection();
                ft.hide(waypointsFragment);
            }
            if (collapsedWaypointsFragment != null) {
                ft.hide(collapsedWaypointsFragment);
            }
            if (variantsFragment != null) {
                ft.show(variantsFragment);
            }
            ft.commit();
        }
        expandFabMenu(true);
        // showingWaypoints has to be false before startRouteCalculation at the end, which
        // otherwise returns at once.
        showingWaypoints = false;
        waypointsEditing = false;
        getActivity().invalidateOptionsMenu();
        invalidateOptionsMenu();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ShowNavigateLoadingTask(this));
        }
        startRouteCalculation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mapInterface = null;
        routeInfoListener = null;
        carInterface = null;
        routeTimer.cancel();
    }

    /**
     * Hides the floating menu button, animated when asked. Opening the menu is done by
     * hideFabMenu.
     */
    public final void expandFabMenu(boolean animate) {
        FloatingActionMenu menu = fabMenu;
        if (menu != null) {
            menu.hideMenuButton(animate);
        }
    }

    /**
     * Turns the loading spinner off and re-enables navigation. onStateChanged calls it for each
     * state that is not restored.
     */
    public final void enableNavigateButton() {
        if (navigateButton != null) {
            navigateButton.setIndeterminate(false);
            navigateButton.setEnabled(true);
        }
    }

    @Override
    public void onReload() {
        if (mapContainer != null && isVisible()) {
            if (mapInterfaceType == InterfaceType.ROUTE_FINDER_INTERFACE && carInterface != null) {
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                Context context = this.getContext();
                int actionBarHeight = R.attr.actionBarSize;
                if (context != null) {
                    TypedValue tv = new TypedValue();
                    int[] textSizeAttr = new int[]{R.attr.actionBarSize};
                    TypedArray styledAttributes = context.obtainStyledAttributes(tv.data, textSizeAttr);
                    // getDimensionPixelSize returns -1 when the theme has no value for the
                    // attribute.
                    actionBarHeight = styledAttributes.getDimensionPixelSize(0, -1);
                    styledAttributes.recycle();
                }
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16, getResources().getDisplayMetrics());
                Rect rect = new Rect(margin, actionBarHeight + margin,
                        landscape ? mapContainer.getWidth() + margin : margin,
                        landscape ? margin : mapContainer.getHeight() + margin);
                carInterface.onBoundsChanged(rect, false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Recomputes the route after the waypoints change. Navigation is stopped, the full editor
     * replaces the badge if the badge was in use, the navigate icon goes to its neutral state and
     * the menu closes. routeRefreshTask then runs on a new thread. The remove all item also
     * reaches this through the waypoints fragment's listener.
     */
    public void restartRoute() {
        stopNavigation();
        if (waypointsEditing) {
            showWaypointsEditor();
        }
        updateNavigateIcon(-1);
        collapseFabMenu(true);
        new Thread(routeRefreshTask).start();
        invalidateOptionsMenu();
    }

    /**
     * Sets the highlighted route variant.
     *
     * @param variant the route variant to highlight.
     */
    public void setSelectedVariant(final RouteInfoItem variant) {
        // Route info views are updated only while no waypoints view shows. A null variant is
        // stored but is not highlighted in the engine.
        synchronized (lock) {
            selectedVariant = variant;
            if (!showingWaypoints) {
                updateRouteInfoViews(variant);
            }
            if (variant != null) {
                NativeInterface.highlightVariant(variant.id);
            }
        }
    }

    /**
     * -1 asks for the neutral icon: while navigating with a positive routeType it recurses once
     * with that type, otherwise the find route icon shows. Types other than -1, 99 and 24 show the
     * car icon, or the confirm icon when the activity was started for a result.
     */
    public final void updateNavigateIcon(int routeType) {
        int iconId;
        switch (routeType) {
            case -1:
                if (NativeInterface.isNavigating() && this.routeType > 0) {
                    updateNavigateIcon(this.routeType);
                    return;
                }
                iconId = R.drawable.fab_find_route;
                break;
            case 99:
                iconId = R.drawable.fab_pedestrian_mode;
                break;
            case 24:
                iconId = R.drawable.fab_bike_mode;
                break;
            default:
                iconId = getActivity() != null && getActivity().getCallingActivity() != null ? R.drawable.ic_menu_ok_dark : R.drawable.fab_car_mode;
                break;
        }
        if (navigateButton != null) {
            navigateButton.setImageResource(iconId);
        }
    }

    /**
     * Shows a variant's figures in the route info area, which is hidden while a waypoints view
     * shows and invisible for a null variant. The color follows routeInfo.id (0 primary, 1 green,
     * 2 blue, otherwise gray) and also tints the navigate button, which becomes gray for null.
     */
    public final void updateRouteInfoViews(RouteInfoItem var) {
        if (routeInfoContainer != null) {
            if (showingWaypoints) {
                routeInfoContainer.setVisibility(View.GONE);
            } else {
                routeInfoContainer.setVisibility(var == null ? View.INVISIBLE : View.VISIBLE);
            }
        }
        int colorId = R.color.gray;
        if (var != null && var.routeInfo != null) {
            switch (var.routeInfo.id) {
                case 0:
                    colorId = R.color.primary;
                    break;
                case 1:
                    colorId = R.color.route_highlight_toggle_green;
                    break;
                case 2:
                    colorId = R.color.route_highlight_toggle_blue;
                    break;
            }
        }
        if (var != null && var.routeInfo != null) {
            if (timeView != null) {
                // Total time includes the delay: 600 s plus a 120 s delay is formatted from 720000
                // ms.
                timeView.setText(StringUtil.formatDuration((var.routeInfo.timeInSeconds + var.routeInfo.delayInSeconds) * 1000L));
                if (getContext() != null) {
                    timeView.setTextColor(ContextCompat.getColor(getContext(), colorId));
                }
            }
            if (distanceView != null) {
                distanceView.setText(var.routeInfo.distance);
                if (getContext() != null) {
                    distanceView.setTextColor(ContextCompat.getColor(getContext(), colorId));
                }
            }
            if (delayView != null) {
                // The delay line shows drive time and delay separately only when live data and
                // traffic are both enabled; otherwise it states that real-time traffic is off.
                if (NativeInterface.getConfigValueB("live.enable") && NativeInterface.isTrafficEnabled()) {
                    if (var.routeInfo.delayInSeconds > 0) {
                        this.delayView.setText(String.format("(%s + %s %s)", StringUtil.formatDuration(var.routeInfo.timeInSeconds * 1000L), var.routeInfo.delay, getString(R.string.delay)));
                    } else {
                        this.delayView.setText(String.format("(%s, %s)", StringUtil.formatDuration(var.routeInfo.timeInSeconds * 1000L), getString(R.string.no_delay)));
                    }
                } else {
                    delayView.setText(String.format("%s", getString(R.string.without_real_time_traffic)));
                }
            }
        }
        if (navigateButton != null) {
            navigateButton.setColorNormalResId(colorId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final SharedPreferences prefs = InstallerConfig.appContext.getSharedPreferences("AppPrefs", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        int itemId = item.getItemId();
        switch (itemId) {
            case 1002: {
                ListItem[] routes = (ListItem[]) NativeInterface.getRoutes();
                // The routes screen opens only when saved routes exist. Its result comes back with
                // request code 6 in onActivityResult.
                if (routes != null && routes.length > 0) {
                    Intent intent = new Intent(this.getContext(), Routes.class);
                    this.startActivityForResult(intent, 6);
                } else {
                    Context context = this.getContext();
                    String text = this.getString(R.string.Routes_not_found_);
                    Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            }
            case 1001:
                // Opens the full editor. The activity menu is rebuilt because the editor state
                // changes which items exist.
                showWaypointsEditor();
                this.getActivity().invalidateOptionsMenu();
                break;
            case 1003: {
                // Only waypoints of types 0, 2 and 3 with a non-zero id are saved; the test below
                // drops type 1 and any other type. For example, types [1, 2, 0, 5] keep the second
                // and the third.
                List<WaypointItem> allWaypoints = waypointsFragment != null ? waypointsFragment.getDisplayedWaypoints() : new ArrayList<>();
                ArrayList<WaypointItem> savedWaypoints = new ArrayList<>();
                for (WaypointItem waypoint : allWaypoints) {
                    if (waypoint.id == 0) {
                        continue;
                    }
                    int type = waypoint.type;
                    if (type != 0 && (type == 1 || type != 2 && type != 3)) {
                        continue;
                    }
                    savedWaypoints.add(waypoint);
                }
                if (savedWaypoints.isEmpty()) {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.Waypoints_does_not_forms_a_route), Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                // RouteSaveListener is given the filtered list when the name dialog is built.
                TextInputDialogFragment nameDialog = TextInputDialogFragment.newInstance(getString(R.string.Name_), getString(R.string.Route), null);
                nameDialog.callback = new RouteSaveListener(this, savedWaypoints);
                nameDialog.show(getChildFragmentManager(), "saveWaypoints");
                break;
            }
            case 1004:
                if (waypointsFragment != null) {
                    // The item stops simulation when one is running or the first waypoint is not
                    // type 1; otherwise the current position is added. onPrepareOptionsMenu and onCreateOptionsMenu use the same test
                    // for the item title.
                    boolean stopSimulation = NativeInterface.isSimulating();
                    if (!waypointsFragment.getDisplayedWaypoints().isEmpty()) {
                        stopSimulation |= waypointsFragment.getDisplayedWaypoints().get(0).type != 1;
                    }
                    waypointsFragment.clearSelection();
                    if (stopSimulation) {
                        waypointsFragment.restoreCurrentPosition();
                    } else {
                        waypointsFragment.addCurrentPosition();
                    }
                    // The menu is rebuilt so the item title follows the new simulation state.
                    getActivity().invalidateOptionsMenu();
                }
                break;
            case 1007:
                ArrayList<String> mapNames = new ArrayList<>();
                // The map names are copied under lock, so the dialog gets one consistent list even
                // if setSelectedVariant runs on another thread.
                synchronized (lock) {
                    if (selectedVariant != null && selectedVariant.routeInfo != null) {
                        mapNames.addAll(selectedVariant.routeInfo.mapNames);
                    }
                }
                RouteOptionsDialogFragment dlg = new RouteOptionsDialogFragment();
                Bundle args = new Bundle(1);
                args.putStringArrayList("routeMapNames", new ArrayList<>(mapNames));
                dlg.setArguments(args);
                // The dialog reports back through RouteOptionsListener, which this fragment
                // implements.
                dlg.listener = this;
                dlg.show(this.getChildFragmentManager(), "FragmentRouteOptionsDialog");
                break;
            case 1005: {
                if (waypointsFragment != null && !waypointsFragment.getDisplayedWaypoints().isEmpty()) {
                    WaypointsFragment fragment = waypointsFragment;
                    if (fragment.adapter == null) {
                        break;
                    }
                    // The moves run with suppressNotify set, and a single notifyDataSetChanged
                    // follows them before reloadWaypoints applies the new order.
                    fragment.suppressNotify = true;
                    // When the current position row is enabled, the first offset rows are left in
                    // place. With 5 items and offset 1 the loop runs (5 - 1) / 2 = 2 times,
                    // pairing indices 1 with 4 and 2 with 3; an odd count of movable rows leaves
                    // the middle one in place.
                    int offset = fragment.currentPositionEnabled ? 1 : 0;
                    // reverse the order of the movable waypoints
                    for (int i = 0; i < (fragment.items2.size() - offset) / 2; i++) {
                        WaypointAdapter adapter = (WaypointAdapter) fragment.adapter;
                        int position = offset + i;
                        adapter.moveItem(position, fragment.items2.size() - 1 - i);
                        ((WaypointAdapter) fragment.adapter).moveItem(fragment.items2.size() - 2 - i, position);
                    }
                    ((WaypointAdapter) fragment.adapter).notifyDataSetChanged();
                    fragment.suppressNotify = false;
                    fragment.reloadWaypoints();
                }
                break;
            }
            case 1006: {
                if (waypointsFragment != null && !waypointsFragment.getDisplayedWaypoints().isEmpty()) {
                    WaypointsFragment fragment = waypointsFragment;
                    fragment.clearSelection();
                    // Remove all empties the temporary waypoint storage, the fragment's lists and
                    // its adapter, then recomputes the route through the fragment's listener. That
                    // listener is this fragment, set in onViewCreated.
                    SharedPreferences.Editor storageEditor = fragment.storage.context.getSharedPreferences("wp_tmp_storage", 0).edit();
                    storageEditor.clear();
                    storageEditor.apply();
                    fragment.waypoints.clear();
                    fragment.items2.clear();
                    BaseListAdapter adapter = fragment.adapter;
                    if (adapter != null) {
                        ((WaypointAdapter) adapter).clearItems();
                        ((WaypointAdapter) fragment.adapter).notifyDataSetChanged();
                    }
                    WaypointsFragment.WaypointsListener listener = fragment.listener;
                    if (listener != null) {
                        ((NavigationHost) listener).restartRoute();
                    }
                }
                break;
            }
            case 1008:
                List<WaypointItem> waypoints = new ArrayList<>();
                if (waypointsFragment != null) {
                    waypoints = waypointsFragment.getDisplayedWaypoints();
                }
                List<WgsPosition> tspWaypoints = new ArrayList<>();
                // For optimization, a type 1 waypoint becomes the last known device location and
                // is skipped when none is known. Types 0, 2 and 3 use their own position, and
                // other types are left out.
                for (WaypointItem waypointItem : waypoints) {
                    switch (waypointItem.type) {
                        case 1:
                            LocationProvider locationProvider = LocationProvider.getInstance();
                            Location location = locationProvider.getLastLocation();
                            if (location != null) {
                                tspWaypoints.add(new WgsPosition(location.getLongitude(), location.getLatitude()));
                            }
                            break;
                        case 0:
                        case 2:
                        case 3:
                            tspWaypoints.add(waypointItem.getWgsPosition());
                            break;
                    }
                }
                // At least two points are needed. More than tsp.client.maxWaypoints are refused
                // only when server optimization is disabled.
                if (tspWaypoints.size() < 2) {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.Waypoints_does_not_forms_a_route), Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                if (tspWaypoints.size() > NativeInterface.getConfigValueI("tsp.client.maxWaypoints") && !NativeInterface.getConfigValueB("tsp.server.enable")) {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.Too_many_points_to_optimize), Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                WgsPosition[] array = new WgsPosition[tspWaypoints.size()];
                tspWaypoints.toArray(array);
                // The dialog is kept under this tag so onViewCreated finds it again after the view is
                // recreated.
                tspDialog = ProgressDialogFragment.newInstance(getString(R.string.Optimizing));
                tspDialog.show(getChildFragmentManager(), "TspProgressDialog");
                // The optimization runs asynchronously: TspResultListener receives the result,
                // TspNextStep is chained after it, and TspErrorHandler is given any failure.
                NativeInterface.tspNavigate(array).on(new TspResultListener(this)).then(new TspNextStep(this)).capture(new TspErrorHandler(this));
                break;
            default:
                // Each route type item updates its icon, stores the choice as
                // lastSelectedRouteType for onStateChanged, rebuilds the menu and sets pedestrian
                // mode, which is true for both bike and pedestrian. With no waypoints view it
                // shows the new type and recalculates; with one shown it stops navigation and
                // shows the neutral icon instead.
                if (itemId == R.id.menu_passangercar_mode) {
                    item.setIcon(R.drawable.ic_menu_passangercarmode_dark);
                    routeType = 11;
                    editor.putInt("lastSelectedRouteType", 11).apply();
                    getActivity().invalidateOptionsMenu();
                    NativeInterface.setPedestrian(false);
                    if (!showingWaypoints) {
                        updateNavigateIcon(routeType);
                        startRouteCalculation();
                    } else {
                        stopNavigation();
                        updateNavigateIcon(-1);
                    }
                } else if (itemId == R.id.menu_pedestrian_mode) {
                    item.setIcon(R.drawable.ic_menu_pedestrianmode_dark);
                    routeType = 99;
                    editor.putInt("lastSelectedRouteType", 99).apply();
                    getActivity().invalidateOptionsMenu();
                    NativeInterface.setPedestrian(true);
                    if (!showingWaypoints) {
                        updateNavigateIcon(routeType);
                        startRouteCalculation();
                    } else {
                        stopNavigation();
                        updateNavigateIcon(-1);
                    }
                } else if (itemId == R.id.menu_bike_mode) {
                    item.setIcon(R.drawable.ic_menu_bikemode_dark);
                    routeType = 24;
                    editor.putInt("lastSelectedRouteType", 24).apply();
                    getActivity().invalidateOptionsMenu();
                    NativeInterface.setPedestrian(true);
                    if (!showingWaypoints) {
                        updateNavigateIcon(routeType);
                        startRouteCalculation();
                    } else {
                        stopNavigation();
                        updateNavigateIcon(-1);
                    }
                } else if (itemId == R.id.menu_publictransport_mode) {
                    // Public transport stores type 100 but neither recalculates nor rebuilds the
                    // menu; it calls onProductRemoved on the map interface for the multimodal
                    // overview.
                    item.setIcon(R.drawable.ic_menu_publictransport_dark);
                    routeType = 100;
                    editor.putInt("lastSelectedRouteType", 100).apply();
                    if (mapInterface != null)
                        mapInterface.onProductRemoved(InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE, false);
                } else {
                    return false;
                }
        }
        return true;
    }

    /**
     * Puts the navigate button back in its idle look: route info cleared, spinner off, primary
     * color and neutral icon. The primary color replaces the gray set by
     * updateRouteInfoViews(null).
     */
    public final void resetNavigateButton() {
        updateRouteInfoViews(null);
        if (navigateButton != null) {
            navigateButton.setIndeterminate(false);
            navigateButton.setColorNormalResId(R.color.primary);
        }
        updateNavigateIcon(-1);
    }

    /**
     * Shows the menu button only when it is hidden, with the argument passed as showMenuButton's
     * animate flag.
     */
    public final void setFabMenuVisible(boolean visible) {
        if (fabMenu != null && fabMenu.isMenuButtonHidden()) {
            fabMenu.showMenuButton(visible);
        }
    }

    /**
     * Spinner on and button disabled until routeTimer or a posted runnable enables it again;
     * nothing happens before the view exists.
     */
    public final void showNavigateLoading() {
        if (navigateButton != null) {
            updateNavigateIcon(routeType);
            navigateButton.setIndeterminate(true);
            navigateButton.setEnabled(false);
        }
    }

    /**
     * Show bigger route waypoints editor
     */
    public final void showWaypointsEditor() {
        if (isAdded()) {
            final FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (waypointsFragment != null) {
                ft.show(waypointsFragment);
            }
            if (collapsedWaypointsFragment != null) {
                ft.hide(collapsedWaypointsFragment);
            }
            if (variantsFragment != null) {
                ft.hide(variantsFragment);
            }
            ft.commit();
        }
        // The flags are set even when the transaction was skipped because the fragment was not
        // added, so onViewCreated later opens the editor from them.
        setFabMenuVisible(true);
        showingWaypoints = true;
        waypointsEditing = false;
        if (!NativeInterface.isNavigating()) {
            stopNavigation();
        }
        resetNavigateButton();
        invalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the simulation title is refreshed here. The item itself exists only while a
        // waypoints view shows and no waypoint is locked.
        if (showingWaypoints) {
            MenuItem simulateBtn = menu.findItem(1004);
            boolean stopSimulation = NativeInterface.isSimulating();
            if (waypointsFragment != null && !waypointsFragment.getDisplayedWaypoints().isEmpty()) {
                stopSimulation |= waypointsFragment.getDisplayedWaypoints().get(0).type != 1;
            }
            if (simulateBtn != null) {
                simulateBtn.setTitle(getString(stopSimulation ? R.string.Stop_simulation : R.string.Simulation));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRouteStart) {
            pendingRouteStart = false;
            startRouteCalculation();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapContainer = view.findViewById(R.id.container);
        if (mapContainer != null) {
            mapContainer.addOnLayoutChangeListener(new ContainerLayoutListener(this));
        }
        fabMenu = view.findViewById(R.id.fab_menu);
        if (fabMenu != null) {
            fabMenu.setOnMenuButtonClickListener(new ToggleMenuClickListener(this));
            fabMenu.setOnMenuToggleListener(new FabVisibilityListener(this));
        }
        // On a first creation the menu button starts hidden.
        if (savedInstanceState == null) {
            expandFabMenu(false);
        }
        View findCoordinatesButton = view.findViewById(R.id.fab_pin);
        if (findCoordinatesButton != null) {
            findCoordinatesButton.setOnClickListener(new RouteWaypointClickListener2(this));
        }
        View findAddressButton = view.findViewById(R.id.fab_find_address);
        if (findAddressButton != null) {
            findAddressButton.setOnClickListener(new RouteWaypointClickListener(this));
        }
        View findPoiButton = view.findViewById(R.id.fab_find_poi);
        if (findPoiButton != null) {
            findPoiButton.setOnClickListener(new SearchPoiListener(this));
        }
        gpsButton = view.findViewById(R.id.fab_gps);
        if (gpsButton != null) {
            gpsButton.setOnClickListener(new ButtonClickListener(this));
        }
        currentPosButton = view.findViewById(R.id.fab_current_pos);
        if (currentPosButton != null) {
            currentPosButton.setOnClickListener(new ShowMapListener(this));
        }
        navigateButton = view.findViewById(R.id.navigate);
        if (navigateButton != null) {
            navigateButton.setOnClickListener(new CarInterfaceClickListener(this));
            updateNavigateIcon(showingWaypoints ? -1 : routeType);
        }
        routeInfoContainer = view.findViewById(R.id.route_info_container);
        timeView = view.findViewById(R.id.time);
        distanceView = view.findViewById(R.id.distance);
        delayView = view.findViewById(R.id.delay);
        String variantsTag = "RouteVariantsFragment";
        // Computed before the field is replaced by the tag lookup, because it asks whether this
        // instance already had a child.
        boolean reloadVariants = variantsFragment == null || savedInstanceState != null;
        variantsFragment = (RouteVariantsFragment) getChildFragmentManager().findFragmentByTag(variantsTag);
        if (variantsFragment == null) {
            variantsFragment = new RouteVariantsFragment();
            if (arguments != null && reloadVariants) {
                variantsFragment.onStateChanged(arguments, savedInstanceState != null);
            }
        }
        // The listener is set whether the child was found or created, so its callbacks reach this
        // instance in both cases.
        variantsFragment.variantListener = this;
        String waypointsTag = "RouteWaypointsFragment";
        boolean reloadWaypoints = waypointsFragment == null || savedInstanceState != null;
        waypointsFragment = (WaypointsFragment) getChildFragmentManager().findFragmentByTag(waypointsTag);
        if (waypointsFragment == null) {
            waypointsFragment = new WaypointsFragment();
            if (arguments != null && reloadWaypoints) {
                waypointsFragment.onStateChanged(arguments, savedInstanceState != null);
            }
        }
        waypointsFragment.listener = this;
        String collapsedWaypointsTag = "RouteWaypointsCollapsedFragment";
        collapsedWaypointsFragment = (WaypointsBadgeFragment) getChildFragmentManager().findFragmentByTag(collapsedWaypointsTag);
        if (collapsedWaypointsFragment == null) {
            collapsedWaypointsFragment = new WaypointsBadgeFragment();
            if (arguments != null && reloadWaypoints) {
                collapsedWaypointsFragment.onStateChanged(arguments, savedInstanceState != null);
            }
        }
        collapsedWaypointsFragment.host = this;
        tspDialog = (ProgressDialogFragment) getChildFragmentManager().findFragmentByTag("TspProgressDialog");
        final FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Children are placed in their containers only on a fresh creation. After a restore the
        // fragment manager has already put them back, so they are only hidden again.
        if (savedInstanceState == null) {
            ft.replace(R.id.fragment_variants_container, variantsFragment, variantsTag);
            ft.replace(R.id.fragment_waypoints_container, waypointsFragment, waypointsTag);
            ft.replace(R.id.fragment_collapsed_waypoints_container, collapsedWaypointsFragment, collapsedWaypointsTag);
        }
        ft.hide(waypointsFragment);
        ft.hide(collapsedWaypointsFragment);
        ft.commit();
        // Chooses the view to show: variants with the menu button hidden when neither flag asks
        // for waypoints, otherwise the badge if it was in use, or else the full editor.
        boolean chooseWaypoint = arguments == null ? false : arguments.getBoolean("chooseRouteWaypoint", false);
        if (!showingWaypoints && !chooseWaypoint) {
            expandFabMenu(false);
        } else if (waypointsEditing) {
            showCollapsedWaypoints();
        } else {
            showWaypointsEditor();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shareActionProvider = new ShareActionProvider(getActivity());
        synchronized (lock) {
            if (selectedVariant == null && NativeInterface.isNavigating()) {
                selectedVariant = new RouteInfoItem(new RouteInfo(0, NativeInterface.getCurrentRouteTimeFormatted(), NativeInterface.getCurrentRouteTime(), NativeInterface.getCurrentRouteLengthFormatted(), StringUtil.formatTime(NativeInterface.getDelayForCurrentRoute()), NativeInterface.getDelayForCurrentRoute(), new long[0], NativeInterface.getRouteMapNames()), false);
            }
            if (!showingWaypoints) {
                updateRouteInfoViews(selectedVariant);
            }
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 || requestCode == 6) {
            if (waypointsFragment != null) {
                waypointsFragment.onActivityResult(requestCode, resultCode, data);
            }
            showingWaypoints = true;
            waypointsEditing = false;
            pendingShowMap = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStateChanged(final Bundle state, final boolean restored) {
        boolean showWaypoints = state.getBoolean("showRouteWaypoints", false);
        final boolean addWaypoint = state.getBoolean("addRouteWaypoint", false);
        forceRefindRoute = state.getBoolean("forceRefindRoute", false);
        // Adding a waypoint stops navigation before the children see the new state.
        if (addWaypoint && !restored) {
            stopNavigation();
        }
        if (!restored) {
            enableNavigateButton();
        }
        if (variantsFragment != null) {
            variantsFragment.onStateChanged(state, restored);
        }
        if (waypointsFragment != null) {
            waypointsFragment.onStateChanged(state, restored);
        }
        if (collapsedWaypointsFragment != null) {
            collapsedWaypointsFragment.onStateChanged(state, restored);
        }
        // A restored state is only forwarded to the subfragments, and arguments stay unchanged. A
        // result recorded in onActivityResult makes the editor appear here.
        if (restored) {
            if (pendingShowMap) {
                pendingShowMap = false;
                showWaypointsEditor();
            }
            return;
        }
        // An added waypoint always asks for a waypoints view.
        if (addWaypoint) {
            showWaypoints = true;
        }
        // The view is switched only when the editor is not shown yet and isAdded() is true; otherwise
        // only the flag is recorded.
        if (!showingWaypoints && showWaypoints && isAdded()) {
            if (waypointsEditing) {
                showCollapsedWaypoints();
            } else {
                showWaypointsEditor();
            }
        } else {
            // When the view is not switched, the flag takes the requested value without changing
            // the child fragments.
            showingWaypoints = showWaypoints;
            if (addWaypoint) {
                waypointsEditing = false;
            }
        }
        arguments = state;
        // The interface number defaults to 9, the route finder. 0 keeps ALL_INTERFACE, and numbers
        // outside 0 to 11 fall back to MAP_INTERFACE.
        int iInt = arguments.getInt("mapInterfaceType", 9);
        InterfaceType interfaceType = InterfaceType.ALL_INTERFACE;
        switch (iInt) {
            case 0:
                break;
            case 1:
                interfaceType = InterfaceType.MAP_INTERFACE;
                break;
            case 2:
                interfaceType = InterfaceType.CAR_INTERFACE;
                break;
            case 3:
                interfaceType = InterfaceType.OVERVIEW_INTERFACE;
                break;
            case 4:
                interfaceType = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
                break;
            case 5:
                interfaceType = InterfaceType.CHOOSE_INTERFACE;
                break;
            case 6:
                interfaceType = InterfaceType.CAMERA_INTERFACE;
                break;
            case 7:
                interfaceType = InterfaceType.SEARCH_INTERFACE;
                break;
            case 8:
                interfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE;
                break;
            case 9:
                interfaceType = InterfaceType.ROUTE_FINDER_INTERFACE;
                break;
            case 10:
                interfaceType = InterfaceType.ITINERARY_INTERFACE;
                break;
            case 11:
                interfaceType = InterfaceType.CONGESTION_DETOUR_INTERFACE;
                break;
            default:
                interfaceType = InterfaceType.MAP_INTERFACE;
                break;
        }
        mapInterfaceType = interfaceType;
        final TargetItem target = arguments.getParcelable("targetItem");
        // Without a target nothing further happens: the route type, the icon and the calculation
        // stay as they were.
        if (target == null)
            return;
        // The title shows the target only when it is the destination, not a waypoint being added.
        if (routeInfoListener != null && !addWaypoint) {
            routeInfoListener.setTitle2(target.getNameWithAddress());
        }
        final SharedPreferences prefs = InstallerConfig.appContext.getSharedPreferences("AppPrefs", 0);
        // Restores the type saved by the route type menu items. Any unknown value becomes 0, which
        // routeRefreshTask does not send to the engine.
        int lastSelRouteType = prefs.getInt("lastSelectedRouteType", 11);
        switch (lastSelRouteType) {
            case 11:
                routeType = 11;
                break;
            case 24:
                routeType = 24;
                break;
            case 99:
                routeType = 99;
                break;
            case 100:
                routeType = 100;
                break;
            default:
                routeType = 0;
                break;
        }
        // Type 100 leaves pedestrian mode unchanged.
        switch (routeType) {
            case 0:
            case 11:
                NativeInterface.setPedestrian(false);
                break;
            case 24:
            case 99:
                NativeInterface.setPedestrian(true);
                break;
        }
        updateNavigateIcon(showingWaypoints ? -1 : routeType);
        if (!showingWaypoints) {
            // When isAdded() is false, the start is deferred to onResume through pendingRouteStart.
            if (!isAdded()) {
                pendingRouteStart = true;
            } else {
                startRouteCalculation();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        NativeInterface.setMulticolorRouteVariantHighlight(true);
    }

    /**
     * The same three steps that open batteryRouteTask, but with stopNavigation instead of
     * stopNavigationBlocking.
     */
    public final void stopNavigation() {
        NativeInterface.cancelAvoid();
        NativeInterface.stopNavigation();
        NativeInterface.clearFocus();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        MenuItem routeTypeMenu = menu.findItem(R.id.menu_route_type);
        if (routeTypeMenu == null) {
            inflater.inflate(R.menu.route_types, menu);
            routeTypeMenu = menu.findItem(R.id.menu_route_type);
        }
        NativeInterface.setAvoidRoadClass("osm_czechrepublic", 0, routeType == 24);
        NativeInterface.setAvoidRoadClass("osm_czechrepublic", 1, routeType == 24);
        NativeInterface.setAvoidRoadClass("osm_czechrepublic", 2, routeType == 24);
        switch (routeType) {
            case 24:
                routeTypeMenu.setIcon(R.drawable.ic_menu_bikemode_dark);
                break;
            case 99:
                routeTypeMenu.setIcon(R.drawable.ic_menu_pedestrianmode_dark);
                break;
            case 100:
                routeTypeMenu.setIcon(R.drawable.ic_menu_publictransport_dark);
                break;
            default:
                routeTypeMenu.setIcon(R.drawable.ic_menu_passangercarmode_dark);
                break;
        }
        if (routeType == 11) {
            menu.add(0, 1007, 3, getString(R.string.Route_type))
                    .setIcon(R.drawable.ic_menu_setting_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // While a waypoints view shows, load and save are added, plus optimize, simulation, invert
        // and remove all when no waypoint is locked. Otherwise the single item 1001 opens the
        // editor. The share item below is added in both cases.
        if (showingWaypoints) {
            menu.add(0, 1002, 10, getString(R.string.Load))
                    .setIcon(R.drawable.ic_menu_load_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, 1003, 11, getString(R.string.Save))
                    .setIcon(R.drawable.ic_menu_save_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            boolean anyLockedWaypoint = false;
            List<WaypointItem> items = new ArrayList<>();
            if (waypointsFragment != null) {
                items = waypointsFragment.getDisplayedWaypoints();
            }
            for (WaypointItem item : items) {
                if (item.locked) {
                    anyLockedWaypoint = true;
                    break;
                }
            }
            if (!anyLockedWaypoint) {
                // Optimize also needs the client feature enabled, car type 11, and an activated
                // serial code that is not an expired time bomb.
                boolean tspValid = NativeSerialCodes.isActivated() && (!NativeSerialCodes.isTimebomb() || !NativeSerialCodes.isExpiredTimebomb());
                if (NativeInterface.getConfigValueB("tsp.client.enable") && routeType == 11 && tspValid) {
                    menu.add(0, 1008, 12, getString(R.string.Optimize))
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
                boolean showSimulationStop = NativeInterface.isSimulating();
                if (!items.isEmpty()) {
                    showSimulationStop |= items.get(0).type != 1;
                }
                menu.add(0, 1004, 12, getString(showSimulationStop ? R.string.Stop_simulation : R.string.Simulation))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.add(0, 1005, 13, getString(R.string.Invert_order))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.add(0, 1006, 14, getString(R.string.Remove_all))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else {
            menu.add(0, 1001, 1, getString(R.string.Waypoints))
                    .setIcon(R.drawable.ic_menu_show_waypoints_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // The share item uses the ShareActionProvider created in onActivityCreated.
        MenuItem shareMenu = menu.add(0, 0, 20, getString(R.string.Share_route));
        MenuItemCompat.setActionProvider(shareMenu, shareActionProvider);
        shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Closes the floating menu when it is open; restartRoute and showCollapsedWaypoints call it.
     */
    public final void collapseFabMenu(boolean animate) {
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(animate);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                   final ViewGroup container,
                   final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_route_finder, container, false);
    }

    /**
     * Show collapsed waypoints badge
     */
    public final void showCollapsedWaypoints() {
        if (isAdded()) {
            final FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (waypointsFragment != null) {
                ft.hide(waypointsFragment);
            }
            if (variantsFragment != null) {
                ft.hide(variantsFragment);
            }
            if (collapsedWaypointsFragment != null) {
                // The badge receives the current arguments each time it is shown.
                collapsedWaypointsFragment.onStateChanged(arguments, false);
                ft.show(collapsedWaypointsFragment);
            }
            ft.commit();
        }
        setFabMenuVisible(true);
        collapseFabMenu(true);
        showingWaypoints = true;
        // Unlike showWaypointsEditor, this leaves navigation running.
        waypointsEditing = true;
        resetNavigateButton();
        invalidateOptionsMenu();
    }

    /**
     * Opens the floating menu when it is closed.
     */
    public final void hideFabMenu(boolean animate) {
        if (fabMenu != null && !fabMenu.isOpened()) {
            fabMenu.open(animate);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the share intent before the provider is dropped.
        if (shareActionProvider != null)
            shareActionProvider.setShareIntent(null);
        shareActionProvider = null;
    }

    /**
     * Start route calculation with new provided request.
     */
    public void startRouteCalculation() {
        // Nothing starts while a waypoints view shows; resetRouteState clears that flag first.
        // Each call starts a new thread, and the synchronized run of batteryRouteTask makes
        // repeated calls wait for one another instead of overlapping.
        if (showingWaypoints) {
            return;
        }
        new Thread(batteryRouteTask).start();
        showNavigateLoading();
    }
}
