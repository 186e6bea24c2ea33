/*
 * Shows one provider's cameras in a two-column grid and lets the user open them on a map or select
 * several for a batch action. onCreate reads the arguments from newInstance and builds the
 * action-mode callback. onActivityCreated then loads cameras from NativeInterface according to
 * type: 0 loads cameras in the last chosen state, 1 loads favorites, and any other value loads
 * none. It then builds the adapter and wires it to the views found in onViewCreated. Selection
 * state lives in the adapter, while host and activityHost are cast to CameraDialogActivity, which
 * owns the running action mode.
 */
package app.ui;

import androidx.appcompat.view.ActionMode;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.activities.CameraDialogActivity;
import com.evritro.activities.Map;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import app.base.BaseFragment;
import app.base.BaseListAdapter;
import app.base.CameraGridAdapter;
import app.base.CameraItem;
import app.installer.ToolbarHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CameraGridFragment extends BaseFragment {
    /**
     * Created in onActivityCreated; the item listener, action-mode callback and search filter all
     * dereference it, so they must not fire before then.
     */
    public CameraGridAdapter adapter = null;
    /**
     * Cast to CameraDialogActivity wherever it is used; every use is skipped when it is null, so
     * selection titles and action-mode start/finish simply do nothing without it.
     */
    public HostCallback host = null;
    public ActionMode.Callback actionCallback = null;
    public ActivityCallback activityHost = null;
    public List<CameraItem> cameras = new ArrayList<>();
    public TextView emptyText = null;
    /**
     * Set true in onPrepareActionMode and false in onDestroyActionMode; while true, item clicks
     * toggle selection instead of opening the map.
     */
    public boolean inActionMode = false;
    public GridLayoutManager layoutManager = null;
    public ToolbarHost presenter = null;
    public RecyclerView recyclerView;
    /**
     * Lowercased in onCreate and reapplied to the adapter filter each time the options menu is
     * built.
     */
    public String searchQuery = "";
    public SearchView searchView = null;
    /**
     * Adapter positions to preselect, copied into a SparseBooleanArray in onActivityCreated.
     */
    public ArrayList<Integer> selectedItems;
    /**
     * Chooses both the data source and the action menu: 0 gets the favorite menu, every other
     * value gets the delete menu.
     */
    public int type = 0;
    public String provider = null;

    public interface ActivityCallback {
    }

    public interface HostCallback {
    }

    /**
     * Toggles first and only then reads the count, so the title shows the new state; with two
     * selected, toggling a third unselected item gives "Selected items: 3" (using the localized
     * prefix).
     */
    public static void updateSelection(CameraGridFragment cameraGridFragment, int position) {
        cameraGridFragment.adapter.toggleSelection(position);
        int selectedCount = cameraGridFragment.adapter.getSelectedCount();
        HostCallback hostCallback = cameraGridFragment.host;
        if (hostCallback != null) {
            String title = cameraGridFragment.getResources().getString(R.string.Selected_items) + ": " + selectedCount;
            ActionMode actionMode = ((CameraDialogActivity) hostCallback).actionMode;
            if (actionMode != null) {
                actionMode.setTitle(title);
            }
        }
    }

    /**
     * These keys are read back in onCreate. The selected items seed the adapter's selection array.
     */
    public static CameraGridFragment newInstance(String provider, int type, String searchQuery, ArrayList<Integer> selectedItems) {
        Bundle bundle = new Bundle();
        bundle.putString("provider", provider);
        bundle.putInt("type", type);
        // Stored as given; onCreate lowercases it and turns null into an empty string.
        bundle.putString("search_query", searchQuery);
        bundle.putIntegerArrayList("selected_items", selectedItems);
        CameraGridFragment cameraGridFragment = new CameraGridFragment();
        cameraGridFragment.setArguments(bundle);
        return cameraGridFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return layoutInflater.inflate(R.layout.fragment_camera_grid, viewGroup, false);
    }

    /**
     * Drops the toolbar host; onCreate sets the title only while one is present.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.presenter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Both views are needed by onActivityCreated and updateEmptyState, which rely on this
        // running first.
        this.emptyText = (TextView) view.findViewById(R.id.emptyGridTextView);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        TargetItem[] targetItemArr;
        super.onActivityCreated(bundle);
        // Clearing first keeps a repeated onActivityCreated from appending the same cameras twice.
        this.cameras.clear();
        String str = this.provider;
        // With a null or empty provider nothing is loaded, so the grid ends up hidden and the
        // empty text shown.
        if (!(str == null || str.equals(""))) {
            int currentType = this.type;
            if (currentType == 0) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TargetSearchPrefs", 0);
                ListItem[] statesForCamera = NativeInterface.getStatesForCamera();
                // The saved state id wins; without one, the first state returned by
                // getStatesForCamera is used, and 203 is used as is when that list is null or
                // empty.
                targetItemArr = NativeInterface.getAllCameraByCategoryAndDataset(this.provider, sharedPreferences.getInt("lastSelectedCameraState", statesForCamera != null && statesForCamera.length > 0 ? statesForCamera[0].id : 203));
            } else if (currentType != 1) {
                targetItemArr = new TargetItem[0];
            } else {
                targetItemArr = NativeInterface.getAllFavoriteCameraByCategory(this.provider);
            }
            // Collects the ids so favorite status for all cameras is fetched in one native call.
            int[] ids = new int[targetItemArr.length];
            int index = 0;
            for (TargetItem targetItem : targetItemArr) {
                ids[index] = targetItem.id;
                index++;
            }
            // The returned flags are read in the same order as targetItemArr; favoriteIndex
            // advances with itemIndex, so item i pairs with flag i.
            boolean[] areCamerasFavorite = NativeInterface.areCamerasFavorite(ids);
            int length = targetItemArr.length;
            int favoriteIndex = 0;
            for (int itemIndex = 0; itemIndex < length; itemIndex++) {
                this.cameras.add(new CameraItem(targetItemArr[itemIndex], areCamerasFavorite[favoriteIndex]));
                favoriteIndex++;
            }
        }
        CameraGridAdapter.SelectionCallback selectionCallback = new CameraGridAdapter.SelectionCallback() {
        };
        // Each preselected position is marked true, e.g. [0, 3] becomes {0: true, 3: true}.
        SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
        ArrayList<Integer> arrayList = this.selectedItems;
        if (arrayList != null && !arrayList.isEmpty()) {
            Iterator<Integer> it = this.selectedItems.iterator();
            while (it.hasNext()) {
                sparseBooleanArray.put(it.next().intValue(), true);
            }
        }
        CameraGridAdapter cameraGridAdapter = new CameraGridAdapter(getContext(), this.cameras, R.layout.single_camera_item, this.type, selectionCallback, sparseBooleanArray);
        this.adapter = cameraGridAdapter;
        cameraGridAdapter.itemListener = new BaseListAdapter.ListAdapterListener() {
            @Override
            public void onItemClicked(int position) {
                CameraGridFragment cameraGridFragment = CameraGridFragment.this;
                if (cameraGridFragment.inActionMode) {
                    CameraGridFragment.updateSelection(cameraGridFragment, position);
                } else {
                    Objects.requireNonNull(cameraGridFragment);
                    Intent intent = new Intent(cameraGridFragment.getActivity(), Map.class);
                    // Map receives a copy of the adapter's current item list, plus the tapped
                    // position as selectedIndex and request code 111.
                    intent.putParcelableArrayListExtra("items", new ArrayList<>(cameraGridFragment.adapter.items));
                    intent.putExtra("selectedIndex", position);
                    intent.putExtra("mapInterfaceType", 6);
                    intent.putExtra("addToBackStack", true);
                    cameraGridFragment.startActivityForResult(intent, 111);
                }
            }

            @Override
            public void onItemRemoved(int position) {
                CameraGridFragment cameraGridFragment = CameraGridFragment.this;
                if (cameraGridFragment.inActionMode) {
                    CameraGridFragment.updateSelection(cameraGridFragment, position);
                    return;
                }
                // Outside action mode this event opens selection mode with the tapped item
                // selected; it needs both the host and the callback built in onCreate.
                HostCallback hostCallback = cameraGridFragment.host;
                if (hostCallback != null) {
                    ActionMode.Callback callback = cameraGridFragment.actionCallback;
                    if (callback != null) {
                        ((CameraDialogActivity) hostCallback).startSelectionMode(callback);
                        CameraGridFragment.updateSelection(CameraGridFragment.this, position);
                    }
                }
            }
        };
        this.recyclerView.setHasFixedSize(true);
        // A null animator shows insertions and removals without animation.
        this.recyclerView.setItemAnimator(null);
        this.layoutManager = new GridLayoutManager(getContext(), 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Items were preselected: reopen the action mode and show the selection count.
        if (sparseBooleanArray.size() > 0 && this.host != null && this.actionCallback != null) {
            CameraDialogActivity cameraDialogActivity = (CameraDialogActivity) this.host;
            // Stored on the activity so updateSelection and finishActionMode act on the same mode.
            cameraDialogActivity.actionMode = cameraDialogActivity.startSupportActionMode(this.actionCallback);
            int selectedCount = this.adapter.getSelectedCount();
            HostCallback hostCallback = this.host;
            String title = getResources().getString(R.string.Selected_items) + ": " + selectedCount;
            ActionMode actionMode = ((CameraDialogActivity) hostCallback).actionMode;
            if (actionMode != null) {
                actionMode.setTitle(title);
            }
        }
        // Runs after loading so the decision uses the freshly filled cameras list.
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu and so the search view would never be set up.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.provider = arguments.getString("provider");
            this.type = getArguments().getInt("type");
            String string = getArguments().getString("search_query");
            this.searchQuery = string;
            if (string != null) {
                this.searchQuery = string.toLowerCase();
            } else {
                this.searchQuery = "";
            }
            this.selectedItems = getArguments().getIntegerArrayList("selected_items");
        }
        ToolbarHost toolbarHost = this.presenter;
        if (toolbarHost != null) {
            toolbarHost.setTitle2(this.provider);
        }
        // Built here, before onActivityCreated can use it to restore a preselected action mode.
        this.actionCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                CameraGridFragment cameraGridFragment = CameraGridFragment.this;
                cameraGridFragment.inActionMode = false;
                // Closing the mode clears the adapter selection, so the next mode starts with
                // nothing selected.
                cameraGridFragment.adapter.clearSelection();
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                // Adapter positions, used below as indexes into adapter.items; the selected
                // CameraItems supply camera ids.
                List<Integer> selectedIds = CameraGridFragment.this.adapter.getSelectedIds();
                List<CameraItem> selectedItems = CameraGridFragment.this.adapter.getSelectedItems();
                ArrayList<Integer> arrayList = new ArrayList<>();
                Iterator<CameraItem> it = ((ArrayList<CameraItem>) selectedItems).iterator();
                while (it.hasNext()) {
                    arrayList.add(Integer.valueOf(it.next().id));
                }
                int itemId = menuItem.getItemId();
                if (itemId == R.id.menu_favorite) {
                    // The favorites dialog gets the camera ids, not the grid positions.
                    AddCameraToFavoriteDialog newInstance = AddCameraToFavoriteDialog.newInstance(arrayList);
                    CameraGridFragment cameraGridFragment = CameraGridFragment.this;
                    newInstance.show(cameraGridFragment.getChildFragmentManager(), (String) null);
                } else if (itemId == R.id.menu_delete) {
                    // Remove from the highest position down so the remaining positions stay valid.
                    Collections.reverse(selectedIds);
                    Iterator<Integer> it2 = ((ArrayList<Integer>) selectedIds).iterator();
                    while (it2.hasNext()) {
                        // For example, positions [1, 4] become [4, 1]; removing 1 first would have
                        // shifted the old 4 to 3.
                        int intValue = it2.next().intValue();
                        CameraGridAdapter cameraGridAdapter = CameraGridFragment.this.adapter;
                        cameraGridAdapter.items.remove(intValue);
                        cameraGridAdapter.notifyItemRangeRemoved(intValue, 1);
                    }
                    ArrayList<CameraItem> arrayList2 = (ArrayList<CameraItem>) selectedItems;
                    Iterator<CameraItem> it3 = arrayList2.iterator();
                    while (it3.hasNext()) {
                        ListItem listItem = it3.next();
                        // Each camera is removed from the provider's favorite category natively
                        // and from cameras, so updateEmptyState sees the new count.
                        NativeInterface.removeCameraFromFavoriteCategory(CameraGridFragment.this.provider, listItem.id);
                        CameraGridFragment.this.cameras.remove(listItem);
                    }
                    HostCallback hostCallback = CameraGridFragment.this.host;
                    if (hostCallback != null) {
                        ((CameraDialogActivity) hostCallback).finishActionMode();
                    }
                    CameraGridFragment.this.updateEmptyState();
                    ActivityCallback activityCallback = CameraGridFragment.this.activityHost;
                    if (activityCallback != null) {
                        CameraDialogActivity cameraDialogActivity = (CameraDialogActivity) activityCallback;
                        // The pager is refreshed only in landscape, and only when the activity has
                        // one.
                        if (!cameraDialogActivity.isPortrait) {
                            CameraListFragment cameraListFragment = cameraDialogActivity.listPagerFragment;
                            if (cameraListFragment != null) {
                                cameraListFragment.pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                CameraGridFragment.this.inActionMode = true;
                // The menu is inflated here rather than in onCreateActionMode, which only returns
                // true.
                MenuInflater inflater = actionMode.getMenuInflater();
                if (CameraGridFragment.this.type == 0) {
                    inflater.inflate(R.menu.action_mode_favorite, menu);
                    return true;
                }
                inflater.inflate(R.menu.action_mode_delete, menu);
                return true;
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Search is offered only when cameras exist, and the findItem check keeps a second call
        // from adding a duplicate search item.
        if (!this.cameras.isEmpty() && menu.findItem(R.id.search) == null) {
            menuInflater.inflate(R.menu.search_view, menu);
            if (menu.findItem(R.id.search) != null) {
                SearchView searchView2 = (SearchView) menu.findItem(R.id.search).getActionView();
                this.searchView = searchView2;
                if (searchView2 != null) {
                    searchView2.setQueryHint(getString(R.string.Type_part_of_name));
                    if (!this.searchQuery.isEmpty()) {
                        // Submitting the stored query reaches onQueryTextSubmit, which returns
                        // false and does nothing more.
                        this.searchView.setQuery(this.searchQuery, true);
                        this.searchView.setIconified(false);
                    }
                    this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextChange(String query) {
                            // Every keystroke refilters the adapter; the cameras list itself is
                            // never changed by filtering.
                            CameraGridFragment.this.adapter.filter.filter(query);
                            return true;
                        }

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }
                    });
                }
                // The stored query is reapplied even when no SearchView was obtained, so a
                // restored query still narrows the grid.
                this.adapter.filter.filter(this.searchQuery);
            }
        }
    }

    /**
     * Decides from the full camera list, not the filtered result. The else branch needs both
     * views, so it must run after onViewCreated.
     */
    public final void updateEmptyState() {
        if (this.cameras.size() == 0) {
            RecyclerView recyclerView2 = this.recyclerView;
            if (recyclerView2 != null) {
                recyclerView2.setVisibility(View.GONE);
            }
            TextView textView = this.emptyText;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                this.emptyText.setText(getResources().getString(R.string.No_items_found_));
            }
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
        }
    }
}
