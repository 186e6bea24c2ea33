/*
 * Shows and edits the waypoints of a route in a RecyclerView with drag-and-drop, swipe and
 * touch-guard managers wrapped around a WaypointAdapter built over items2. Waypoints are staged in
 * the in-memory waypoints list, persisted through WaypointStorage, or read from the native route,
 * and clearList moves whatever is staged into the displayed list with fresh stable ids. Picked
 * targets and routes arrive through onActivityResult and onStateChanged. Whether a new target
 * replaces an entry or is inserted depends on the selectedIndex and selectedItem that the click
 * handlers set. The adapter data observer calls reloadWaypoints on every range change unless
 * suppressNotify is set, and that call makes the host restart route calculation.
 */
package app.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import app.base.BaseListAdapter;
import app.base.DividerItemDecoration;
import app.base.WaypointAdapter;
import app.base.WaypointHolder;
import app.base.WaypointItem;
import app.base.WaypointStorage;
import app.base.location.LocationProvider;
import app.installer.InstallerConfig;
import app.installer.StateListener;

import com.evritro.common.RouteWaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as the superclass callbacks in onAttach and as its item listener in onCreate,
 * and as the adapter listener in createAdapter.
 */
public class WaypointsFragment extends FragmentRecyclerView<WaypointItem, WaypointHolder, BaseListAdapter<WaypointItem, WaypointHolder>> implements FragmentRecyclerView.ItemCallbacks, BaseListAdapter.ListAdapterListener, StateListener,
        WaypointAdapter.WaypointAdapterListener {
    /**
     * Request code whose result carries a TargetItem parcelable under "targetItem".
     */
    private static final int REQ_PICK_TARGET = 5;
    /**
     * Request code whose result carries an int route id under "routeId".
     */
    private static final int REQ_PICK_ROUTE = 6;
    /**
     * Has no members, but every use casts the listener to NavigationHost, so any value assigned
     * must be a NavigationHost or the cast throws ClassCastException.
     */
    public interface WaypointsListener {
    }
    /**
     * Drag-and-drop manager, created in setupRecyclerView and released in onDestroyView; onPause
     * calls cancelDrag on it directly, so onPause relies on setupRecyclerView having run.
     */
    public RecyclerViewDragDropManager shadowDecorator;
    public RecyclerViewTouchActionGuardManager snapHelper;
    public RecyclerViewSwipeManager draggableHelper;
    /**
     * Created once in onCreate, registered on the adapter in onViewCreated and unregistered in
     * onDestroyView.
     */
    public RecyclerView.AdapterDataObserver dataObserver = null;
    /**
     * Created on demand with the application context wherever it is needed, and dropped together
     * with its context in onDestroyView.
     */
    public WaypointStorage storage;

    /**
     * Staging list that is filled from storage or a picked route and emptied by clearList once its
     * items are copied into the displayed list; copy-on-write, so iterating it never throws
     * ConcurrentModificationException.
     */
    public final List<WaypointItem> waypoints = new CopyOnWriteArrayList<WaypointItem>();
    /**
     * -1 means no selection; 0 is the first row, where the current position entry sits, so
     * choosing 0 makes later additions replace that header.
     */
    public int selectedIndex = -1;
    public WaypointItem selectedItem;
    /**
     * Every adapter selection change is wrapped in true/false around it, so the observer ignores
     * the highlight updates.
     */
    public boolean suppressNotify = false; // while set, adapter changes do not trigger a route reload
    public WaypointsListener listener;
    /**
     * Built in onCreate with id 0 and type 1, so onItemRemoved ignores it and clicking it clears
     * the map focus.
     */
    public WaypointItem currentPositionItem;
    /**
     * Decides whether the adapter header shows currentPositionItem; createAdapter, clearList,
     * addCurrentPosition and the target handlers turn it off, and only restoreCurrentPosition
     * turns it back on.
     */
    public boolean currentPositionEnabled = true;
    /**
     * Set after a route is picked and consumed by the next recreated onStateChanged, which then
     * returns before reloading stored waypoints.
     */
    public boolean routeLoaded;

    @Override
    public String getEmptyText() {
        // The list shows no empty-state text.
        return "";
    }


    public void onItemChanged() {
    }

    /**
     * Despite its name this opens a rename dialog: the row at position is selected and
     * highlighted, focused on the map, and its name is offered for editing, with RenameCallback
     * receiving the result.
     */
    @Override
    public void onItemRemoved(int position) {

        WaypointItem item;
        try {
            // A position outside items2 returns silently.
            item = items2.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        // Only items with a positive id can be renamed, so the current position entry (id 0) is
        // skipped.
        if (item.id > 0) {
            selectedIndex = items2.indexOf(item);
            selectedItem = item;
            // Keeps the highlight changes from reaching the observer, which would otherwise call
            // reloadWaypoints and clear the new selection.
            suppressNotify = true;
            if (adapter != null) {
                ((WaypointAdapter) adapter).clearSelection();
                ((WaypointAdapter) adapter).setSelected(position, true);
            }
            suppressNotify = false;

            NativeInterface.focusTarget(item.id, 8, false);
            ListItem nameItem = selectedIndex != -1 ? selectedItem : null;
            String name = nameItem != null ? nameItem.description.name : "";
            final TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(R.string.Name_), getString(R.string.Name_), name);
            dialog.callback = new RenameCallback(WaypointsFragment.this);
            dialog.show(getChildFragmentManager(), "editWpNameDialog");
        }
    }


    @Override
    public void onDestroyView() {
        // Helpers are released and nulled before super.onDestroyView() so none keeps the recycler view or
        // adapter alive.
        if (shadowDecorator != null) {
            shadowDecorator.release();
            shadowDecorator = null;
        }

        if (draggableHelper != null) {
            draggableHelper.release();
            draggableHelper = null;
        }

        if (snapHelper != null) {
            // detach the touch listener from the recycler view
            snapHelper.release();
            snapHelper = null;
        }

        // Unregistering stops the observer, which holds this fragment, from calling
        // reloadWaypoints once the view is gone.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }

        if (storage != null) {
            storage.context = null;
            storage = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Dropping the host reference makes startRouteCalculation and reloadWaypoints skip the
        // restart while detached.
        listener = null;
        super.onDetach();
    }

    /**
     * Resets the selection to none, removes the adapter highlight without triggering the observer,
     * and clears the native map focus.
     */
    public void clearSelection() {
        selectedIndex = -1;
        selectedItem = null;
        suppressNotify = true;
        if (adapter != null) {
            ((WaypointAdapter) adapter).clearSelection();
        }
        suppressNotify = false;
        NativeInterface.clearFocus();
    }

    /**
     * Reads the last known location, builds a WgsPosition with longitude first and latitude
     * second, and turns it into a native target; returns null when no location fix is available.
     */
    public final TargetItem getCurrentTarget() {
        TargetItem target = null;
        Location loc = LocationProvider.getInstance().getLastLocation();
        if (loc != null) {
            target = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(loc.getLongitude(), loc.getLatitude()), 6));
        }
        return target;
    }

    /**
     * The in-memory list is returned unless it is empty or isAdded() && isVisible() holds. In that case items2
     * is returned if it is non-empty. Example: waypoints empty and items2 holding 3 returns
     * items2. If both are empty, the empty waypoints list is returned.
     */
    public List<WaypointItem> getDisplayedWaypoints() {
        return (waypoints.isEmpty() || (isAdded() && isVisible())) ? (items2.isEmpty() ? waypoints : items2) : waypoints;
    }

    /**
     * Runs for every adapter change the observer does not suppress: starts SelectionNotifyRunnable
     * on a new thread, clears the selection and has the host restart the route.
     */
    public final void reloadWaypoints() {
        new Thread(new SelectionNotifyRunnable(this)).start();
        clearSelection();
        if (listener != null) {
            ((NavigationHost)listener).restartRoute();
        }
    }

    /** Has the host find the route through the current waypoints again. */
    public void startRouteCalculation() {
        // Does nothing while no host is attached.
        if (listener != null) {
            ((NavigationHost) listener).restartRoute();
        }
    }

    /**
     * Writes the current location target into the selected slot, or into slot 0 when nothing is
     * selected. For slot 0 or no selection, the header is removed first and the new item gets type
     * 2 to take its place. For example, selectedIndex 3 keeps the header and replaces the entry at
     * index 3 without changing its type. Without a location fix the header is still removed for
     * slot 0 or no selection, but nothing is set.
     */
    public void addCurrentPosition() {
        if (adapter != null) {
            if (selectedIndex == 0 || selectedIndex == -1) {
                ((WaypointAdapter) adapter).headerItem = null;
                currentPositionEnabled = false;
            }
            TargetItem target = getCurrentTarget();
            if (target != null) {
                WaypointItem item = new WaypointItem(target);
                if (selectedIndex == 0 || selectedIndex == -1) {
                    item.setType(2);
                }
                ((WaypointAdapter) adapter).setItem(item, selectedIndex != -1 ? selectedIndex : 0);
            }
        }
    }

    /**
     * The reverse of addCurrentPosition for slot 0 or no selection: puts currentPositionItem back
     * as header and at index 0, and enables it again.
     */
    public void restoreCurrentPosition() {
        if (selectedIndex == 0 || selectedIndex == -1) {
            if (adapter != null) {
                ((WaypointAdapter) adapter).headerItem = currentPositionItem;
                currentPositionEnabled = true;
                ((WaypointAdapter) adapter).setItem(currentPositionItem, 0);
            }
        }
    }

    @Override
    public void onPause() {
        if (storage != null) {
            // Persists the displayed list so loadWaypoints can return it after the view is
            // rebuilt.
            storage.saveWaypoints(items2.toArray(new WaypointItem[0]));
        }
        // Ends any drag in progress so it does not carry on after the fragment pauses.
        shadowDecorator.cancelDrag();
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View title = view.findViewById(R.id.title);
        if (title != null) {
            title.setOnClickListener(new PanelClickListener(this));
        }
        if (adapter != null) {
            // Pairs with the unregister in onDestroyView, so each new view gets the observer
            // again.
            adapter.registerAdapterDataObserver(dataObserver);
            ((WaypointAdapter) adapter).headerItem = currentPositionEnabled ? currentPositionItem : null;
        }
        // Only on a fresh start with nothing staged are stored waypoints loaded, leaving clearList
        // to move them into the displayed list.
        if (savedInstanceState == null && waypoints.isEmpty() && storage != null) {
            waypoints.addAll(Arrays.asList(storage.loadWaypoints()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled results change nothing.
        if (resultCode == -1) {
            switch(requestCode) {
                case REQ_PICK_TARGET: {
                    TargetItem target = data.getParcelableExtra("targetItem");
                    if (target != null) {
                        WaypointItem item = new WaypointItem(target);
                        if (adapter != null) {
                            if (storage == null) {
                                storage = new WaypointStorage(InstallerConfig.appContext);
                            }
                            // With no selection the stored list is reloaded and the new item goes
                            // just before its last entry, so the last entry stays last, or at 0
                            // when nothing is stored. Example: stored [A, B, C] becomes [A, B,
                            // new, C] and is saved back.
                            if (selectedIndex == -1) {
                                waypoints.clear();
                                waypoints.addAll(Arrays.asList(storage.loadWaypoints()));
                                waypoints.add(waypoints.isEmpty() ? 0 : waypoints.size() - 1, item);
                                storage.saveWaypoints(waypoints.toArray(new WaypointItem[0]));
                            } else {
                                // Replacing slot 0 removes the current position header and keeps
                                // it off.
                                if (selectedIndex == 0) {
                                    ((WaypointAdapter) adapter).headerItem = null;
                                    currentPositionEnabled = false;
                                }
                                // The new item takes over the type of the entry it replaces;
                                // selectedItem is set together with selectedIndex in the click
                                // handlers.
                                item.setType(selectedItem.type);
                                ((WaypointAdapter) adapter).setItem(item, selectedIndex);
                                storage.saveWaypoints(getDisplayedWaypoints().toArray(new WaypointItem[0]));
                            }
                            ((WaypointAdapter)adapter).refresh();
                            clearSelection();
                        }

                    }
                    break;
                }
                case REQ_PICK_ROUTE: {
                    // A result without a route id leaves everything unchanged.
                    if (!data.hasExtra("routeId")) break;
                    // The native simulation flag is only a fallback; when the list has entries,
                    // simulation is taken to be on if the first one has type 2.
                    boolean simulating = NativeInterface.isSimulating();
                    try {
                        simulating = items2.get(0).type == 2;
                    } catch (IndexOutOfBoundsException e) {
                        // no waypoints: keep the simulation state
                    }
                    NativeInterface.stopNavigation();
                    clearSelection();
                    // By this point navigation is stopped and the selection cleared; an empty
                    // route returns without touching the staged list.
                    final List<TargetItem> routeItems = Arrays.asList(NativeInterface.loadRoute(data.getIntExtra("routeId", 0)));
                    if (routeItems.isEmpty()) {
                        return;
                    }
                    waypoints.clear();
                    for (TargetItem target : routeItems) {
                        // Inserting each target at 0 reverses the route order: [R1, R2, R3] is
                        // staged as [R3, R2, R1], and R1 then gets type 3 as the last entry.
                        waypoints.add(0, new WaypointItem(target));
                    }
                    waypoints.get(waypoints.size() - 1).setType(3);
                    // With more than one entry while simulating, the first entry becomes type 2.
                    // Otherwise a type-2 entry for the current location is prepended when
                    // simulating with a fix, else currentPositionItem. A one-entry route while
                    // simulating therefore gets the current location in front of it.
                    if (waypoints.size() > 1 && simulating) {
                        waypoints.get(0).setType(2);
                    } else {
                        TargetItem target = getCurrentTarget();
                        if (simulating && target != null) {
                            WaypointItem item = new WaypointItem(target);
                            item.setType(2);
                            waypoints.add(0, item);
                        } else {
                            waypoints.add(0, currentPositionItem);
                        }
                    }
                    if (storage != null) {
                        storage.saveWaypoints(waypoints.toArray(new WaypointItem[0]));
                    }
                    // Makes the next recreated onStateChanged skip its reload, so the route just
                    // loaded is not replaced from storage.
                    routeLoaded = true;
                    startRouteCalculation();
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClicked(Object item) {
        // A click reported as an Object only reaches the empty onItemChanged.
        onItemChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment for the superclass callbacks.
        callbacks = this;
    }

    @Override
    public void onStateChanged(Bundle value, boolean isRecreated) {
        // Reads the bundle: a target to add, whether it is appended, whether only stored waypoints
        // are used, whether only the route is recalculated, and an optional insert offset, -1 by
        // default.
        TargetItem itemAdded = value.getParcelable("targetItem");
        boolean appended = value.getBoolean("addRouteWaypoint", false);
        boolean storedWpOnly = value.getBoolean("loadRouteWaypoints", false);
        boolean optimize = value.getBoolean("showRouteWaypoints", false);
        int appendedOffset = value.getInt("addRouteWaypointIndex", -1);
        if(storage == null) {
            storage = new WaypointStorage(InstallerConfig.appContext);
        }

        if (appended) {
            // Removing the item means a later read of the same bundle finds no target to add
            // again.
            value.remove("targetItem");
        }
        if (!isRecreated) {
            if (itemAdded != null) {
                WaypointItem item = new WaypointItem(itemAdded);

                // With no selection and exactly two displayed rows where the second has id 0 or
                // less, that second row is selected, so the new target replaces it instead of
                // being inserted. Example: [current, placeholder] gives selectedIndex 1.
                if (selectedIndex == -1 && items2.size() == 2 && items2.get(1).id <= 0) {
                    selectedIndex = 1;
                    selectedItem = items2.get(1);
                }
                if (selectedIndex == 0) {
                    item.setType(2);
                }
                if (adapter != null) {
                    // With no selection the item is inserted at one past the given offset, so
                    // offset 2 inserts at 3; -1 is passed on unchanged.
                    if (selectedIndex == -1) {
                        if (appendedOffset != -1) {
                            appendedOffset++;
                        }
                        ((WaypointAdapter) adapter).insertItem(item, appendedOffset);
                    } else {
                        if (selectedIndex == 0) {
                            ((WaypointAdapter) adapter).headerItem = null;
                            currentPositionEnabled = false;
                        }
                        item.setType(selectedItem.type);
                        ((WaypointAdapter) adapter).setItem(item, selectedIndex);
                        // The consumed target is removed so it is not applied twice.
                        value.remove("targetItem");
                    }
                    ((WaypointAdapter) adapter).refresh();
                } else {
                    // Without an adapter, waypoints and storage are edited directly. Appended
                    // items start from the stored list; otherwise the "wp_tmp_storage" preferences
                    // (mode 0, private) are cleared and the list starts empty.
                    waypoints.clear();
                    if(appended)
                        waypoints.addAll(Arrays.asList(storage.loadWaypoints()));
                    else
                        storage.context.getSharedPreferences("wp_tmp_storage", 0).edit().clear().apply();
                    if (!storedWpOnly) {
                        // A selected saved item is replaced where it sits in the reloaded list; if
                        // indexOf does not find it, nothing is added or saved.
                        if (selectedIndex != -1 && selectedItem != null && selectedItem.id > 0) {
                            int index = waypoints.indexOf(selectedItem);
                            if(index != -1) {
                                item.setType(selectedItem.type);
                                waypoints.set(index, item);
                                storage.saveWaypoints(waypoints.toArray(new WaypointItem[0]));
                            }
                        } else {
                            // Empty list: index 0. One entry: after it if it has type 2, else
                            // before it. More entries: before the last, or at the given offset
                            // shifted one place past a type-2 first entry. Example: [S(type 2), A,
                            // B] with offset 1 gives 2, so the result is [S, A, new, B].
                            int wrapPos;
                            int size = waypoints.size();
                            if (size == 0) {
                                wrapPos = 0;
                            } else if (size == 1) {
                                if (waypoints.get(0).type == 2) {
                                    wrapPos = 1;
                                } else {
                                    wrapPos = 0;
                                }
                            } else {
                                wrapPos = waypoints.size() - 1;
                                if (appendedOffset != -1) {
                                    if (waypoints.get(0).type == 2) {
                                        appendedOffset++;
                                    }
                                    wrapPos = appendedOffset;
                                }
                            }

                            waypoints.add(wrapPos, item);
                            storage.saveWaypoints(waypoints.toArray(new WaypointItem[0]));
                        }
                    } else { // storedWpOnly
                        // Same placement rules as above, except that a selection of slot 0 puts
                        // the item at the front and turns off the current position.
                        int wrapPos;
                        if(selectedIndex == 0) {
                            wrapPos = 0;
                            currentPositionEnabled = false;
                        } else {
                            int size = waypoints.size();
                            if (size == 0) {
                                wrapPos = 0;
                            } else if (size == 1) {
                                if (waypoints.get(0).type == 2) {
                                    wrapPos = 1;
                                } else {
                                    wrapPos = 0;
                                }
                            } else {
                                wrapPos = waypoints.size() - 1;
                                if (appendedOffset != -1) {
                                    wrapPos = waypoints.get(0).type == 2 ? appendedOffset + 1 : appendedOffset;
                                }
                            }
                        }
                        // wrapPos already accounts for an explicit offset, shifted past a type-2
                        // first entry as in the branch above. It must
                        // not exceed waypoints.size(), or add throws IndexOutOfBoundsException.
                        if(appendedOffset == -1) {
                        appendedOffset = wrapPos;
                        }
                        waypoints.add(wrapPos, item);
                        storage.saveWaypoints(waypoints.toArray(new WaypointItem[0]));
                    }

                    // Both storage paths end by having the host recalculate the route.
                    startRouteCalculation();
                }
                // After any added target, with or without an adapter, the selection is cleared.
                clearSelection();

            } else if (optimize) {
                // Only recalculates the route; the list is left unchanged.
                startRouteCalculation();
            } else if (storedWpOnly) {
                // Without a target, stored waypoints replace the staged list before the route is
                // recalculated.
                waypoints.clear();
                waypoints.addAll(Arrays.asList(storage.loadWaypoints()));
                startRouteCalculation();
            }
        } else {
            // After a route pick the flag is cleared and this one recreated delivery returns
            // early; otherwise storage fills an empty staging list and the route is recalculated.
            if (routeLoaded) {
                routeLoaded = false;
                return;
            }
            if (waypoints.isEmpty()) {
                waypoints.addAll(Arrays.asList(storage.loadWaypoints()));
            }
            startRouteCalculation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waypoints, container, false);
    }

    @Override
    public void onItemClicked(int position) {

        WaypointItem item;
        try {
            item = items2.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        selectedIndex = items2.indexOf(item);
        selectedItem = item;
        if (item.id > 0) {
            NativeInterface.focusTarget(item.id, 8, false);
        } else {
            NativeInterface.clearFocus();
        }
        // Fixed items are focused but never stay selected.
        if (item.fixed) {
            selectedIndex = -1;
            selectedItem = null;
        } else if (selectedIndex != -1) {
            suppressNotify = true;
            if (adapter != null) {
                ((WaypointAdapter) adapter).clearSelection();
                ((WaypointAdapter) adapter).setSelected(position, true);
            }
            suppressNotify = false;
            // Type 1 shows the current-position button only while the fab menu is open and hides
            // the GPS button; type 2 does the reverse; types 0 and 3 hide both. In each case the
            // fab menu is then hidden, and any other type changes nothing.
            switch (item.type) {
                case 1:
                    if(listener != null) {
                        NavigationHost target = (NavigationHost) listener;
                        if(target.fabMenu != null) {
                            if (target.currentPosButton != null)
                                target.currentPosButton.setVisibility(target.fabMenu.isOpened() ? View.VISIBLE : View.INVISIBLE);
                            if (target.gpsButton != null)
                                target.gpsButton.setVisibility(View.GONE);
                        }
                        target.hideFabMenu(true);
                    }
                    break;
                case 2:
                    if(listener != null) {
                        NavigationHost target = (NavigationHost) listener;
                        if(target.fabMenu != null) {
                            if (target.gpsButton != null)
                                target.gpsButton.setVisibility(target.fabMenu.isOpened() ? View.VISIBLE : View.INVISIBLE);
                            if (target.currentPosButton != null)
                                target.currentPosButton.setVisibility(View.GONE);
                        }
                        target.hideFabMenu(true);
                    }
                    break;
                case 3:
                case 0:
                    if(listener != null) {
                        NavigationHost target = (NavigationHost) listener;
                        if (target.gpsButton != null)
                            target.gpsButton.setVisibility(View.GONE);
                        if (target.currentPosButton != null)
                            target.currentPosButton.setVisibility(View.GONE);
                        target.hideFabMenu(true);
                    }
                    break;

            }
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        final WaypointAdapter adapter = new WaypointAdapter(items2, R.layout.route_waypoint_list_item);
        // The header only appears when not simulating and already enabled; once simulation turns
        // it off, it stays off until restoreCurrentPosition re-enables it.
        boolean showCurrentPosition = !NativeInterface.isSimulating() && currentPositionEnabled;
        currentPositionEnabled = showCurrentPosition;
        adapter.headerItem = showCurrentPosition ? currentPositionItem : null;
        adapter.listener = this;
        return adapter;
    }

    @Override
    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);

        snapHelper = new RecyclerViewTouchActionGuardManager();
        // Vertical scrolling is intercepted while item animations run.
        snapHelper.setInterceptVerticalScrollingWhileAnimationRunning(true);
        if (!snapHelper.isEnabled()) {
            snapHelper.setEnabled(true);
        }

        shadowDecorator = new RecyclerViewDragDropManager();
        // The shadow drawable must be a nine-patch, or this cast throws.
        shadowDecorator.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.material_shadow_z3));
        draggableHelper = new RecyclerViewSwipeManager();

        // The base adapter is wrapped by the drag-drop manager first and then by the swipe
        // manager, and the outer wrapper is the one set on the recycler view.
        RecyclerView.Adapter adapter = draggableHelper.createWrappedAdapter(shadowDecorator.createWrappedAdapter(this.adapter));
        SimpleItemAnimator itemAnimator = new SwipeDismissItemAnimator();
        // Change animations are turned off for the swipe-dismiss animator.
        itemAnimator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // The three managers are attached in this order: touch guard, swipe, then drag-drop.
        snapHelper.attachRecyclerView(recyclerView);
        draggableHelper.attachRecyclerView(recyclerView);
        shadowDecorator.attachRecyclerView(recyclerView);
    }

    @Override
    public void clearList(List list) {
        list.clear();
        if(adapter == null)
            return;
        ((WaypointAdapter)adapter).stableIdCounter = 0;
        if(!waypoints.isEmpty()) {
            for (WaypointItem item : waypoints) {
                item.mStableId = ((WaypointAdapter) adapter).nextStableId();
                list.add(item);
            }
            currentPositionEnabled = waypoints.get(0).type != 2;
            if(!currentPositionEnabled) {
                ((WaypointAdapter)adapter).headerItem = null;
            }
            waypoints.clear();
        }
        List<RouteWaypointItem> wps = NativeInterface.getCurrentRoute();
        // An empty native route leaves the list as it is apart from the possible reload.
        if (wps.isEmpty()) {
            if(listener != null && ((NavigationHost)listener).showingWaypoints) {
                reloadWaypoints();
            }
        } else {
            if (list.isEmpty()) {
                for (RouteWaypointItem item : wps) {
                    TargetItem wpt = NativeInterface.getTarget(item.id);
                    if(wpt != null) {
                        WaypointItem target = new WaypointItem(wpt);
                        target.mStableId = ((WaypointAdapter) adapter).nextStableId();
                        list.add(target);
                    }
                }
            }
        }
        ((WaypointAdapter)adapter).refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemListener = this;
        // Id 0 keeps this entry out of renaming and map focus; its label comes from the type-1
        // label resource.
        currentPositionItem = new WaypointItem(new TargetItem(new ListItem(0, new ListItem.Description(getString(WaypointItem.getTypeLabelRes(1))))), 1);
        if(storage == null) {
            storage = new WaypointStorage(InstallerConfig.appContext);
        }
        if(dataObserver == null) {
            dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                }

                @Override
                public void onItemRangeChanged(int positionStart, int chunkIndex) {
                    // Each range callback calls reloadWaypoints unless suppressNotify is set.
                    if (!suppressNotify) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int chunkIndex, Object payload) {
                    if (!suppressNotify) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int chunkIndex) {
                    if (!suppressNotify) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    if (!suppressNotify) {
                        reloadWaypoints();
                    }
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int positionEnd) {
                    if (!suppressNotify) {
                        reloadWaypoints();
                    }
                }
            };
        }
    }
}
