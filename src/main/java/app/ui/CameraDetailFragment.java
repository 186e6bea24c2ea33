/*
 * Shows cameras in a pager, keeps the selected camera focused on the native side and its name in
 * the toolbar, and can replace the list with cameras near its first item. When the state asks for
 * nearest cameras, a static NearestCamerasTask gathers them off the main thread. It uses the
 * cameras along the active route if the first item lies on that route, and otherwise runs widening
 * radius searches. The task reports to nearestListener, which replaces the items and moves the
 * pager. onAttach and onDetach hook and unhook that callback, so the task holds no callback while
 * no fragment is attached.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseSearchTask;
import app.base.CameraItem;
import app.installer.BoundsListener;
import app.installer.DataCallback;
import app.installer.ReloadListener;
import app.installer.ToolbarHost;

import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraDetailFragment extends CameraPagerFragment implements ReloadListener
{
    /**
     * Static so a running search outlives one fragment instance. onAttach reattaches the callback.
     */
    public static NearestCamerasTask nearest;
    public BoundsListener mapListener = null;
    public ToolbarHost titleListener = null;

    public TextView pagerTitle;
    public String currentName = "";

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Clearing the listeners and the static task's callback leaves nothing here pointing at a
        // detached fragment or its activity.
        mapListener = null;
        titleListener = null;
        if (nearest != null)
            nearest.callback = null;
    }

    @Override
    public void onReload()
    {
        // Only a laid-out, visible page reports bounds, and the rectangle sets one edge only.
        // Example: a portrait view 600 px high reports left 0, top 0, right 0, bottom 600; in
        // landscape only right gets the view width.
        if (getView() != null) {
            if (isVisible()) {
                final Context context = getActivity();
                final Rect bounds = new Rect();
                final int orientation = context.getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    bounds.right = getView().getWidth();
                else
                    bounds.bottom = getView().getHeight();
                if (mapListener != null)
                    mapListener.onBoundsShown(bounds);
            }
        }
    }

    @Override
    public void setSelectedIndex(int index)
    {
        // The index is stored before any check, so the field follows the pager even when items is
        // empty.
        selectedIndex = index;

        if (pagerTitle != null) {
            if (!items.isEmpty()) {
                // The counter is one-based. Example: index 2 of 10 items shows "3/10".
                String buff = String.format(Locale.getDefault(), "%d/%d", index + 1, items.size());
                pagerTitle.setText(buff);
                pagerTitle.setVisibility(View.VISIBLE);
            }
            else
                pagerTitle.setVisibility(View.GONE);
        }
        // The bounds check keeps a stale index from reading past a list that a new search result
        // has shortened.
        if (!items.isEmpty() && selectedIndex < items.size()) {
            CameraItem camera = (CameraItem) items.get(selectedIndex);
            NativeInterface.focusTarget(camera.id, 8, true);
            // The name is kept so onStateChanged can put it back in the toolbar.
            currentName = camera.description.name;
            if (titleListener != null)
                titleListener.setTitle2(currentName);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Becoming visible again refreshes the page; hiding does nothing.
        if (!hidden)
            refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        pagerTitle = view.findViewById(R.id.pager_title);
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        try {
            // An activity that does not implement BoundsListener is accepted, and onReload then
            // reports nothing.
            mapListener = (BoundsListener) getActivity();
        } catch (ClassCastException e) {
            mapListener = null;
        }
        // A task still running from an earlier instance delivers its result to this instance's
        // listener.
        if (nearest != null && !nearest.isFinished())
            nearest.setCallback(nearestListener);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fragment is not retained, so only the static task carries across recreation.
        setRetainInstance(false);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.camera_map_detail_page, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuItem item;

        // Id 1107 is the id matched in onOptionsItemSelected.
        item = menu.add(0, 1107, 0, getString(R.string.Add_to_favorites));
        item.setIcon(R.drawable.ic_menu_favorite_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case 1107: {
                // With no valid selection the click still counts as handled, because break leads
                // to return true.
                if (items.isEmpty() || selectedIndex >= items.size())
                    break;
                ArrayList<Integer> list = new ArrayList<>();
                // The dialog gets a list holding only the selected camera's id.
                list.add(items.get(selectedIndex).id);
                AddCameraToFavoriteDialog dialog = AddCameraToFavoriteDialog.newInstance(list);
                dialog.show(getChildFragmentManager(), null);
            }
            break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Content loads once the activity exists, and again in onHiddenChanged each time the page
        // is shown.
        refresh();
    }

    @Override
    public void onStateChanged(final Bundle state, final boolean restore)
    {
        super.onStateChanged(state, restore);

        // The last selected camera name goes back to the toolbar on every state change.
        if (titleListener != null)
            titleListener.setTitle2(currentName);

        // A nearest search needs the flag and at least one item, whose first entry becomes the
        // search origin.
        if (state != null && state.getBoolean("loadNearestCameras", false) && !items.isEmpty()) {
            // A restore keeps a task that already exists; a fresh state, or having no task, starts
            // a new one.
            if (nearest == null || !restore) {
                // The replaced task's callback is cleared first, so its late result cannot
                // overwrite the new list.
                if (nearest != null)
                    nearest.callback = null;
                nearest = new NearestCamerasTask(nearestListener, items.get(0));
                nearest.execute();
            }
        }
        else if (nearest != null) {
            // Without the flag, any running search is detached and forgotten, so no result
            // replaces the shown items.
            nearest.callback = null;
            nearest = null;
        }
    }

    public final DataCallback<List<CameraItem>> nearestListener = new DataCallback<List<CameraItem>>()
    {
        @Override
        public void onResult(List<CameraItem> result)
        {
            // An empty result leaves the current items and selection as they are.
            if (!result.isEmpty()) {
                items = result;
                // routeIndex is the origin's position in the route list. It stays 0 when the list
                // came from the radius search.
                selectedIndex = nearest.routeIndex;
                // The items are stored first. The pager is rebuilt and moved without animation
                // only when isAdded() holds and isStateSaved() does not.
                if (isAdded() && !isStateSaved()) {
                    pagerAdapter.notifyDataSetChanged();
                    pageListener.onPageSelected(selectedIndex);
                    viewPager.setCurrentItem(selectedIndex, false);
                }
            }
        }
        @Override
        public void onStart(String query)
        {
        }
        @Override
        public void onComplete()
        {
        }
    };

    public static class NearestCamerasTask extends BaseSearchTask<List<CameraItem>>
    {
        /**
         * The camera the search is centred on, built from the first item when the task is created.
         */
        public final CameraItem origin;
        /**
         * Zero unless doInBackground finds the origin among the route cameras.
         */
        public int routeIndex;

        public NearestCamerasTask(DataCallback<List<CameraItem>> callback, CameraItem camera)
        {
            super(callback);
            origin = new CameraItem(camera);
        }

        @Override
        public List<CameraItem> doInBackground(Void... params)
        {
            List<CameraItem> result;
            if (NativeInterface.isNavigating() && !NativeSerialCodes.isExpiredTimebomb()) {
                ArrayList<CameraItem> routeCameras = new ArrayList<>();
                // index counts only matching cameras, so it equals the position in routeCameras.
                // Example: route camera ids 5, 9 and 12 with origin 9 give routeIndex 1.
                int index = 0;

                CongestionItem[] sections = NativeInterface.getDataForCurrentRoute();
                if (sections != null)
                    for (CongestionItem section : sections)
                        for (CongestionTargetItem target : section.targets) {
                            // Only targets of feature class 11010 are collected, the same class
                            // that the radius search queries.
                            if (target.featureClass == 11010) {
                                routeCameras.add(new CameraItem(target));
                                if (target.id == origin.id)
                                    routeIndex = index;
                                ++index;
                            }
                        }
                // A route list that lacks the origin is discarded in favour of the radius search.
                boolean found = false;
                for (CameraItem camera : routeCameras)
                    if (camera.id == origin.id) {
                        found = true;
                        break;
                    }
                if (found)
                    result = routeCameras;
                else
                    result = findNearestCameras();
            }
            else
                result = findNearestCameras();
            return result;
        }

        public final List<CameraItem> findNearestCameras()
        {
            List<CameraItem> result = new ArrayList<>();
            int searchRadius = 1000;

            // double the radius until enough cameras are found
            do {
                // Each pass replaces the list, so only the last query's cameras are returned.
                result.clear();
                for (TargetItem camera : NativeInterface.findNearestPois(11010, origin.id, 8,
                        searchRadius, ""))
                {
                    result.add(new CameraItem(camera));
                }
                // Radii run 1000, 2000, 4000 up to 256000. Doubling that gives 512000, which is
                // above the 280000 limit, so at most nine queries run. The loop stops sooner on
                // cancellation or once 20 or more cameras are found.
                searchRadius *= 2;
            } while (!isCancelled() && result.size() < 20 && searchRadius <= 140000 * 2);

            return result;
        }
    }
}
