/*
 * Shows house-number search results in a recycler list and passes user actions to the hosting
 * activity. onAttach casts the activity to HouseNumberSearchListener and PathSelectionListener and
 * registers this fragment as the item callbacks; onActivityCreated then sends a hint string and an
 * index to the search options. Results arrive through onDataLoaded, which rebuilds items2 with
 * icons and refreshes the adapter, while clicks, the Done menu item and clearList go to listener.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseListAdapter;
import app.base.ItemViewHolder;
import app.base.search.SearchResultsCallback;
import app.installer.InstallerConfig;
import app.installer.PathSelectionListener;

import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.navigation.R;

import java.util.List;

public class HouseNumberSearchFragment extends FragmentRecyclerView<TargetItem, ItemViewHolder<TargetItem>,
           BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>>> implements FragmentRecyclerView.ItemCallbacks, SearchResultsCallback<TargetItem> {

    /**
     * Implemented by the host activity: it receives the current result list, a tapped item and the
     * Done action.
     */
    public interface HouseNumberSearchListener{
        void onSelectionChanged(List<TargetItem> target);
        void onItemSelected(TargetItem target);
        void onDoneSelected();
    }

    public HouseNumberSearchListener listener;
    public PathSelectionListener searchOptions;

    //<editor-fold desc="Fragment methods">
    public HouseNumberSearchFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity must implement both interfaces; a failed cast is rethrown with the activity
        // named in the message, so the problem shows at attach time rather than on first use.
        try {
            listener = (HouseNumberSearchListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentSearchHouseNumber");
        }

        try {
            searchOptions = (PathSelectionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IAddressSearchViewOptions");
        }

        // Routing the base class's item callbacks here is what makes onItemClicked run.
        callbacks = this;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu, and the Done item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // searchOptions was set in onAttach, which runs before this callback.
        searchOptions.onPathSelected(getString(R.string.search_number_hint));
        searchOptions.onIndexSelected(593922);
    }
    //</editor-fold>

    //<editor-fold desc="overriden methods">
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The item id 1002 is the one onOptionsItemSelected matches; SHOW_AS_ACTION_ALWAYS keeps
        // it in the action bar instead of the overflow menu.
        MenuItem item = menu.add(Menu.NONE, 1002, 0, getString(R.string.Done));
        item.setIcon(R.drawable.ic_menu_ok_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.Type_house_number);
    }

    @Override
    public BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>> createAdapter() {
        BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>> adapter = super.createAdapter();
        // Rows are created by the ItemViewHolder constructor through this method reference.
        adapter.viewHolderFactory = ItemViewHolder::new;
        return adapter;
    }
    //</editor-fold>

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1002:
                listener.onDoneSelected();
                return true;
            default:
                // Returning false leaves any other menu item to other handlers.
                return false;
        }
    }

    @Override
    public void onDataLoaded(int total, List<? extends TargetItem> data) {
        // Only a total of exactly 1000 changes the list; any other total leaves items2 untouched.
        // With null data the list is emptied and the adapter refreshed.
        if (total == 1000) {
            items2.clear();

            if (data == null) {
                refreshAdapter();
            } else {
                for (TargetItem item : data) {
                    int resId = R.drawable.fc_icon_map_target;
                    // The drawable is looked up as "fc_icon_" plus iconResource, for example
                    // iconResource 12 gives fc_icon_12. getIdentifier returns 0 for a missing
                    // name, and the resId > 0 check then falls back to the map target icon; when
                    // the fragment is not added, that icon is used directly.
                    if (isAdded()) {
                        resId = getResources().getIdentifier("drawable/fc_icon_" + item.iconResource, "drawable", InstallerConfig.appContext.getPackageName());
                    }
                    if (resId > 0) {
                        item.setIconResourceId(resId);
                    } else {
                        int id = R.drawable.fc_icon_map_target;
                        item.setIconResourceId(id);
                    }

                    // Each result is stored as a copy after its icon id has been set.
                    items2.add(new TargetItem(item));
                }
                refreshAdapter();
            }
        }
    }

    @Override
    public void onItemClicked(Object item) {
        TargetItem target = (TargetItem) item;
        listener.onItemSelected(target);
    }

    /**
     * Hands the given list to the host through onSelectionChanged; it is final, so subclasses
     * cannot change this.
     */
    @Override
    public final void clearList(List target) {
        listener.onSelectionChanged(target);
    }

    @Override
    public void clearResults() {
        // Does nothing until the adapter exists; otherwise it empties the items, adds the footer
        // and redraws.
        if (adapter != null) {
            items2.clear();
            adapter.addFooter();
            refreshAdapter();
        }
    }
}
