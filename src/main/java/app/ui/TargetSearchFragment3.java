/*
 * Receives target search results, gives each one a drawable icon and shows copies of them in the
 * recycler list. Results with code 1000 replace items2 and redraw the adapter; clicks, the Done
 * menu item and list changes are forwarded to the activity through callbacks2. onAttach must run
 * before the other callbacks, since it sets callbacks2 and searchOptions and registers the
 * fragment as its own item callback. onActivityCreated then sets the search field's hint and input
 * type through searchOptions.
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
import app.base.ListAdapter3;
import app.base.search.SearchResultsCallback;
import app.installer.InstallerConfig;
import app.installer.PathSelectionListener;

import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;

import java.util.List;

/**
 * List of target search results. The result of getActivity() must implement both TargetSearchCallbacks and
 * PathSelectionListener; onAttach checks this.
 */
public class TargetSearchFragment3 extends FragmentRecyclerView<TargetItem, ListAdapter3<TargetItem>, BaseListAdapter<TargetItem, ListAdapter3<TargetItem>>> implements FragmentRecyclerView.ItemCallbacks, SearchResultsCallback<TargetItem> {

    public interface TargetSearchCallbacks {
        void onDoneSelected();
        void onTargetSelected(TargetItem targetItem);
        void onTargetsChanged(List<TargetItem> list);
    }


    public TargetSearchCallbacks callbacks2;

    public PathSelectionListener searchOptions;

    @Override
    public final void clearList(List list) {
        // Only hands the list to the activity's onTargetsChanged; items2 is not touched.
        callbacks2.onTargetsChanged(list);
    }

    @Override
    public BaseListAdapter<TargetItem, ListAdapter3<TargetItem>> createAdapter() {
        BaseListAdapter<TargetItem, ListAdapter3<TargetItem>> listAdapter = super.createAdapter();
        // Rows are built as ListAdapter3 view holders.
        listAdapter.viewHolderFactory = ListAdapter3::new;
        return listAdapter;
    }

    @Override
    public String getEmptyText() {
        return getString(com.evritro.navigation.R.string.No_targets_found_);
    }

    @Override
    public void clearResults() {
        // Before the adapter exists this does nothing; once it exists, the items are emptied and a
        // footer is added before the redraw.
        if (this.adapter != null) {
            this.items2.clear();
            this.adapter.addFooter();
            refreshAdapter();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.searchOptions.onPathSelected(getString(com.evritro.navigation.R.string.type_street_or_house_number_hint));
        // text input with auto-complete and without suggestions
        this.searchOptions.onIndexSelected(589825);
    }

    @Override
    public void onItemClicked(Object obj) {
        this.callbacks2.onTargetSelected((TargetItem) obj);
    }

    @Override
    public void onDataLoaded(int code, List<? extends TargetItem> list) {
        // Any other code is ignored, and the current list stays as it is.
        if (code == 1000) {
            this.items2.clear();
            // A null list still clears the shown results.
            if (list == null) {
                refreshAdapter();
                return;
            }
            for (TargetItem targetItem : list) {
                // The icon is looked up by the name "fc_icon_" + iconResource. The default
                // map-target icon is used when isAdded() is false, or when no such drawable exists and
                // getIdentifier returns 0.
                int iconResourceId = isAdded() ? getResources().getIdentifier("drawable/fc_icon_" + targetItem.iconResource, "drawable", InstallerConfig.appContext.getPackageName()) : com.evritro.navigation.R.drawable.fc_icon_map_target;
                if (iconResourceId <= 0) {
                    iconResourceId = com.evritro.navigation.R.drawable.fc_icon_map_target;
                }
                // The icon is set on the incoming item before a copy is stored, so the caller's
                // item also carries the resolved icon.
                targetItem.setIconResourceId(iconResourceId);
                this.items2.add(new TargetItem(targetItem));
            }
            refreshAdapter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Each failed cast is rethrown with a message naming the activity, so attaching to an
            // activity that lacks either interface fails at once.
            this.callbacks2 = (TargetSearchCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentSearchStreet");
        }
        try {
            this.searchOptions = (PathSelectionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IAddressSearchViewOptions");
        }
        this.callbacks = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below would not be called and the Done item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.evritro.navigation.R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1002 is the one onOptionsItemSelected checks for.
        menu.add(0, 1002, 0, getString(com.evritro.navigation.R.string.Done))
                .setIcon(com.evritro.navigation.R.drawable.ic_menu_ok_dark)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false lets other handlers process items that are not Done.
        if (menuItem.getItemId() != 1002) {
            return false;
        }
        this.callbacks2.onDoneSelected();
        return true;
    }
}
