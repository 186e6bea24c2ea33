/*
 * Recycler fragment listing points of interest of the selected class near a target, taken from the
 * arguments or from the last known location. loadItems queries the native nearest-POI search and
 * skips items already listed. onTargetsLoaded replaces the list with results delivered by a
 * separate loader. isSelectable, restartSearch and clearList reset the state that decides whether
 * loadItems queries again.
 */
package app.ui;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseListAdapter;
import app.base.CategorizedTargetLoader;
import app.base.ListAdapter3;
import app.base.location.LocationProvider;
import app.installer.RetryListener;
import app.installer.SelectionFilter;

public class TargetListFragment extends FragmentRecyclerView<TargetItem, ListAdapter3<TargetItem>, BaseListAdapter<TargetItem, ListAdapter3<TargetItem>>>
        implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<TargetItem>, SelectionFilter, CategorizedTargetLoader.ItemListener<TargetItem>
{
    /**
     * A negative value makes loadItems use a growing limit capped at its absolute value. Zero or a
     * positive value is passed as the limit of a single query.
     */
    public int searchRadius = -2000000;
    public int selectedFc = 0;
    public boolean needsReload = true;
    public ItemCallbacks<TargetItem> itemClickListener;
    /**
     * Limit for the growing search, doubled after each query; loadItems queries again only while
     * it is below the absolute searchRadius.
     */
    public int maxCount;
    public TargetItem nearTarget;

    @Override
    public BaseListAdapter<TargetItem, ListAdapter3<TargetItem>> createAdapter() {
        BaseListAdapter<TargetItem, ListAdapter3<TargetItem>> base = super.createAdapter();
        base.viewHolderFactory = ListAdapter3::new;
        return base;
    }

    @Override
    public boolean isSelectable(int selected){
        // Only a change of class reloads and returns true; choosing the current class again
        // returns false and keeps the list.
        if (selectedFc != selected) {
            selectedFc = selected;
            reloadList();
            return true;
        }
        return false;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_POI_found_);
    }

    @Override
    public void onEndReached() {}

    @Override
    public void onDetach(){
        super.onDetach();
        this.itemClickListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        if (savedInstanceState == null) {
            final Bundle args = getArguments();
            if (args != null) {
                nearTarget = args.getParcelable("nearToTarget");
                searchRadius = args.getInt("searchRadius", searchRadius);
                selectedFc = args.getInt("selectedFc", selectedFc);
            }
        }

        // With no target from the arguments, the last known location is turned into a target id,
        // and this is done before super.onViewCreated is called.
        if (nearTarget == null){
            Location location = LocationProvider.getInstance().getLastLocation();
            if (location != null) { //null allowed, in this case the target list will be empty.
                WgsPosition position = new WgsPosition(location.getLongitude(), location.getLatitude());
                nearTarget = new TargetItem(new ListItem(NativeInterface.translateTargetId(position, 6), new ListItem.Description()));
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void restartSearch(){
        // Setting maxCount to the cap makes loadItems skip querying unless needsReload is set.
        maxCount = Math.abs(searchRadius);
        if (adapter != null) {
            items2.clear();
            adapter.addFooter();
            refreshAdapter();
        }
    }

    @Override
    public void onItemClick(Object o) {
        TargetItem item = (TargetItem) o;
        if (itemClickListener != null)
            itemClickListener.onItemClick(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (itemClickListener == null){
            try {
                this.itemClickListener = (ItemCallbacks) getActivity();
            } catch (ClassCastException e){
                this.itemClickListener = null;
            }
        }
        try {
            ((RetryListener) getActivity()).onRetry();
        } catch (ClassCastException ignored){
        }
        callbacks = this;
        pageLoader = this;
    }

    @Override
    public void clearList(List list) {
        list.clear();
        // Resets both gates, so the next loadItems runs a fresh search.
        needsReload = true;
        maxCount = 0;
    }

    @Override
    public List<TargetItem> loadItems() {
        final List<TargetItem> result = new ArrayList<>();
        // Example with the default -2000000 on a fresh load: limits 1000, 2000, 4000 and so on are
        // tried until a query returns at least 5 items, and a null result counts as fewer. If no
        // query does, the last one uses 1024000, maxCount ends at 2048000, and the loop stops
        // after 11 calls.
        if (nearTarget != null && (needsReload || maxCount < Math.abs(searchRadius))) {
            TargetItem[] list;
            if (searchRadius < 0) {
                int maxRadius = -searchRadius;
                maxCount = needsReload ? 1000 : maxCount;
                do {
                    list = NativeInterface.findNearestPois(selectedFc, nearTarget.id, 8, maxCount, "");
                    maxCount *= 2;
                }
                while ((list == null || list.length < 5) && maxCount <= maxRadius);
            } else
                list = NativeInterface.findNearestPois(selectedFc, nearTarget.id, 8, searchRadius, "");

            if (list != null) {
                for (TargetItem i : list) {
                    // The icon is looked up by the name fc_icon_ plus iconResource. The id is 0
                    // when isAdded() is false or no such drawable exists.
                    final int id = isAdded() ? getResources().getIdentifier(new StringBuilder("drawable/fc_icon_").append(i.iconResource).toString(), "drawable", getActivity().getPackageName()) : 0;
                    i.setIconResourceId(id);
                    // Items already in items2 are skipped, and each added item is a copy of the
                    // native result.
                    if (!items2.contains(i))
                        result.add(new TargetItem(i));
                }
            }
            needsReload = false;
        }
        return result;
    }

    @Override
    public void onTargetsLoaded(int requestId, List<? extends TargetItem> list) {
        // The last adapter row is removed for every request, but only request 1000 replaces
        // items2. Unlike in loadItems, a failed icon lookup here falls back to the map target
        // icon.
        if (adapter != null)
            adapter.removeLastItem();
        if (requestId == 1000){
            items2.clear();
            if (list == null)
                refreshAdapter();
            else {
                for (TargetItem i : list) {
                    final int id = isAdded() ? getResources().getIdentifier(new StringBuilder("drawable/fc_icon_").append(i.iconResource).toString(), "drawable", getActivity().getPackageName()) : 0;
                    i.setIconResourceId(id > 0 ? id : R.drawable.fc_icon_map_target);
                    items2.add(new TargetItem(i));
                }
                refreshAdapter();
            }
        }
    }
}
