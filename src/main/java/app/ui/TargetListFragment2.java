/*
 * Pages points of interest found along the current route into a recycler list and hands taps to
 * the host activity. onAttach makes this fragment the superclass's item callbacks and page loader,
 * so the superclass calls loadItems and onItemClicked. selectedFcIndex picks the category queried
 * from native code, and needsRefresh is set by clearList and cleared by the next loadItems.
 * isSelectable changes the category and reloads.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.base.BaseListAdapter;
import app.base.ItemViewHolder;
import app.installer.SelectionFilter;

import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class TargetListFragment2 extends FragmentRecyclerView<TargetItem, ItemViewHolder<TargetItem>, BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>>> implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<TargetItem>, SelectionFilter {

    /**
     * Receives item taps. If it is set before attaching it is kept; otherwise it comes from the
     * activity.
     */
    public FragmentRecyclerView.ItemCallbacks<TargetItem> listener;

    public int selectedFcIndex = 0;
    public boolean needsRefresh = true;

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments seed the index only on first creation. The index is set before
        // super.onViewCreated so the superclass already sees it.
        if (savedInstanceState == null) {
            final Bundle args = getArguments();
            if (args != null) {
                selectedFcIndex = args.getInt("selectedFc", selectedFcIndex);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getEmptyText() {
        if (NativeInterface.isNavigating()) {
            return getString(R.string.No_POI_found_);
        } else {
            return getString(R.string.No_POI_found_);
        }
    }

    @Override
    public void onItemClicked(Object item) {
        final TargetItem candidate = (TargetItem)item;
        if (listener != null) {
            listener.onItemClicked(candidate);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An already set listener is kept; getActivity() is used only when none is set, and a non-matching
        // type leaves it null.
        if (listener == null) {
            try {
                listener = (FragmentRecyclerView.ItemCallbacks<TargetItem>) getActivity();
            } catch (ClassCastException e) {
                listener = null;
            }
        }

        // These superclass fields route loading and clicks back to this fragment.
        callbacks = this;
        pageLoader = this;
    }

    @Override
    public void clearList(List items) {
        items.clear();
        needsRefresh = true;
    }

    @Override
    public void onEndReached() {

    }

    @Override
    public List<TargetItem> loadItems() {
        ArrayList<TargetItem> candidates = new ArrayList<>();

        // needsRefresh is true only on the first load after creation or clearList. It is cleared
        // right after, so later calls pass false.
        final TargetItem[] newItems = NativeInterface.findPoisOnRoute(selectedFcIndex, 20, needsRefresh, 0, "", false);
        needsRefresh = false;
        for (TargetItem nux : newItems) {
            int iconResId = 0;
            // The icon id stays 0 when isAdded() is false or no drawable named fc_icon_<iconResource>
            // exists.
            if (isAdded())
                iconResId = getResources().getIdentifier("drawable/fc_icon_" + nux.iconResource, "drawable", getActivity().getPackageName());
            nux.setIconResourceId(iconResId);
            // The icon id is set on the native item before the item is copied into the list.
            candidates.add(new TargetItem(nux));
        }

        return candidates;
    }

    @Override
    public BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>> createAdapter()
    {
        BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>> adapter = super.createAdapter();
        // Each row holder is built with the ItemViewHolder constructor.
        adapter.viewHolderFactory = ItemViewHolder::new;
        return adapter;
    }

    @Override
    public boolean isSelectable(int position) {
        // Selecting the current index is refused without reloading. Starting from 0,
        // isSelectable(2) sets 2, reloads and returns true; a second isSelectable(2) returns
        // false.
        if (selectedFcIndex != position) {
            selectedFcIndex = position;
            reload();
            return true;
        } else {
            return false;
        }
    }

}
