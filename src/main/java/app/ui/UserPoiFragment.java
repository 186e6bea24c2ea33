/*
 * Shows user POIs for the selected route type as a paged list. The base FragmentRecyclerView
 * drives it through the callbacks set in onAttach. loadItems fetches the next page of up to 20
 * POIs from the native side, starting at poiOffset, and clearList resets that offset. onDataLoaded
 * replaces the items from a search result, and isSelectable switches the route type and reloads.
 * Item clicks are passed on to the activity when it implements ItemCallbacks.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.base.BaseListAdapter;
import app.base.ListAdapter3;
import app.base.search.SearchResultsCallback;
import app.installer.SelectionFilter;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class UserPoiFragment extends FragmentRecyclerView<TargetItem, ListAdapter3<TargetItem>, BaseListAdapter<TargetItem, ListAdapter3<TargetItem>>> implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<TargetItem>, SelectionFilter, SearchResultsCallback<TargetItem> {
    public FragmentRecyclerView.ItemCallbacks<TargetItem> listener;
    public int routeType;
    /**
     * When false, loadItems fetches nothing; clearList sets it back to true.
     */
    public boolean hasMore2 = true;
    /**
     * Counts the POIs already fetched, so the next native call starts after them.
     */
    public int poiOffset = 0;

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_POI_found_);
    }

    @Override
    public void clearResults() {
        // Stops paging. The list is refilled by onDataLoaded, which first removes the last adapter
        // row, the footer added here.
        this.hasMore2 = false;
        BaseListAdapter<TargetItem, ListAdapter3<TargetItem>> baseListAdapter = this.adapter;
        if (baseListAdapter != null) {
            this.items2.clear();
            this.adapter.addFooter();
            refreshAdapter();
        }
    }

    @Override
    public void onItemClicked(Object obj) {
        TargetItem item = (TargetItem) obj;
        FragmentRecyclerView.ItemCallbacks<TargetItem> itemCallbacks = this.listener;
        if (itemCallbacks != null) {
            itemCallbacks.onItemClicked(item);
        }
    }

    @Override
    public void onDataLoaded(int requestState, List<? extends TargetItem> items) {
        // The last adapter row is removed before the result is applied, even when requestState is
        // not 1000. In that case the items are left as they were.
        this.adapter.removeLastItem();
        if (requestState == 1000) {
            this.items2.clear();
            if (items == null) {
                // A null result leaves the list empty.
                refreshAdapter();
                return;
            }
            for (TargetItem targetItem : items) {
                // The icon id is 0 when isAdded() is false or when no drawable named
                // fc_icon_<iconResource> exists.
                targetItem.setIconResourceId(isAdded() ? getResources().getIdentifier("drawable/fc_icon_" + targetItem.iconResource, "drawable", getActivity().getPackageName()) : 0);
                // Each item gets its icon id set and is then copied before being added.
                this.items2.add(new TargetItem(targetItem));
            }
            refreshAdapter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.listener == null) {
            try {
                this.listener = (FragmentRecyclerView.ItemCallbacks) getActivity();
            } catch (ClassCastException unused) {
                // A ClassCastException means the activity does not implement ItemCallbacks, and
                // clicks are then dropped.
                this.listener = null;
            }
        }
        // Registering this fragment as both callbacks and page loader routes item clicks and page
        // loads through the methods below.
        this.callbacks = this;
        this.pageLoader = this;
    }

    @Override
    public void clearList(List list) {
        list.clear();
        this.hasMore2 = true;
        this.poiOffset = 0;
    }

    @Override
    public List<TargetItem> loadItems() {
        ArrayList<TargetItem> list = new ArrayList<>();
        if (!this.hasMore2) {
            return list;
        }
        // Asks for 20 POIs starting at poiOffset. After a first call that returns 20 items,
        // poiOffset is 20 and the next call starts there.
        for (TargetItem targetItem : NativeInterface.findUserPois(this.routeType, 20, this.poiOffset)) {
            targetItem.setIconResourceId(isAdded() ? getResources().getIdentifier("drawable/fc_icon_" + targetItem.iconResource, "drawable", getActivity().getPackageName()) : 0);
            list.add(new TargetItem(targetItem));
            this.poiOffset++;
        }
        return list;
    }

    @Override
    public BaseListAdapter<TargetItem, ListAdapter3<TargetItem>> createAdapter() {
        BaseListAdapter<TargetItem, ListAdapter3<TargetItem>> createAdapter = super.createAdapter();
        // Rows use ListAdapter3 view holders.
        createAdapter.viewHolderFactory = ListAdapter3::new;
        return createAdapter;
    }

    @Override
    public boolean isSelectable(int id2) {
        // Choosing the current type does nothing and returns false. A new type is stored before
        // reload, so loading uses it.
        if (this.routeType == id2) {
            return false;
        }
        this.routeType = id2;
        reload();
        return true;
    }

    @Override
    public void onEndReached() {
    }
}
