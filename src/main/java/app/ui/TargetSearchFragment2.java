/*
 * Shows full-text target search results and routes their events to the host activity, which must
 * implement both SearchListener and PathSelectionListener. Results arrive through onDataLoaded,
 * which copies them into items2 with icons resolved and refreshes the adapter; clearResults
 * empties that list. The options menu holds a state button whose flag comes from the last state
 * stored in preferences, and tapping it asks the listener to pick a state. onAttach must have run
 * before onActivityCreated, clicks or clearList, because those use the listeners without null
 * checks.
 */
package app.ui;

import app.installer.InstallerConfig;

import android.content.Context;
import android.content.SharedPreferences;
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
import app.installer.PathSelectionListener;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;
import java.util.Locale;

public class TargetSearchFragment2 extends FragmentRecyclerView<TargetItem, ItemViewHolder<TargetItem>, BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>>> implements FragmentRecyclerView.ItemCallbacks, SearchResultsCallback<TargetItem> {

    public interface SearchListener {
        void onResultsReceived(List<TargetItem> items);
        void onStateSelectRequested();
        void onItemSelected(TargetItem item);
    }

    public SearchListener searchListener;
    public PathSelectionListener optionsProvider;

    @Override
    public final void clearList(List items) {
        // The list is passed to the listener as it is; nothing is cleared here.
        searchListener.onResultsReceived(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the host the hint text and a fixed index value.
        optionsProvider.onPathSelected(getString(R.string.type_address_or_city_hint));
        optionsProvider.onIndexSelected(589825);
    }

    @Override
    public void onItemClicked(Object item) {
        final TargetItem candidate = (TargetItem)item;
        searchListener.onItemSelected(candidate);
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_targets_found_);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getActivity() must implement both interfaces. If it does not, attaching fails with a
        // ClassCastException.
        try {
            searchListener = (SearchListener) getActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentSearchCity");
        }

        try {
            optionsProvider = (PathSelectionListener) getActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getActivity().toString() + " must implement IAddressSearchViewOptions");
        }

        // Makes the superclass deliver item clicks to onItemClicked.
        callbacks = this;
    }

    @Override
    public void clearResults() {
        // Before the adapter exists there is nothing to clear. Once it does, the list is emptied
        // and a footer is added before the refresh.
        if (adapter != null) {
            items2.clear();
            adapter.addFooter();
            refreshAdapter();
        }
    }

    @Override
    public void onDataLoaded(int datasetId, List<? extends TargetItem> results) {
        // Results for any dataset id other than 1000 are ignored and leave the list untouched.
        if (datasetId != 1000)
            return;

        items2.clear();
        // A null result set still clears the list and shows it empty.
        if (results == null) {
            refreshAdapter();
            return;
        }

        for (TargetItem item : results) {
            // Icons are looked up by the name fc_icon_<iconResource>, and getIdentifier returns 0
            // when none exists, for example an iconResource of "fuel" with no fc_icon_fuel
            // drawable.
            int iconResourceId = isAdded() ? getResources().getIdentifier("drawable/fc_icon_" + item.iconResource, "drawable", InstallerConfig.appContext.getPackageName()) : 0;
            // An item gets the default map-target icon when no matching drawable is found or isAdded()
            // is false.
            if (iconResourceId <= 0)
                iconResourceId = R.drawable.fc_icon_map_target;
            item.setIconResourceId(iconResourceId);
            // A copy is stored, made after the icon id was set on the incoming item.
            items2.add(new TargetItem(item));
        }
        refreshAdapter();
    }

    @Override
    public BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>> createAdapter() {
        BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>> baseListAdapter = super.createAdapter();
        baseListAdapter.viewHolderFactory = ItemViewHolder::new;
        return baseListAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        SharedPreferences prefs = getActivity().getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE);
        ListItem[] states = NativeInterface.getFtsStates();
        // A stored state wins. Without one, the first FTS state's id is used, or 203 when the
        // native list is null or empty.
        int initialState = prefs.getInt("lastSelectedState", (states != null && states.length > 0) ? states[0].id : 203);
        String code = NativeInterface.datasetToCountryCode(initialState);
        // Building the menu also sets native search to that single dataset, so every menu rebuild
        // reapplies the stored state.
        NativeInterface.ftsSetDatasets(new int[]{initialState});
        int flagResource = 0;
        // Locale.ROOT keeps lowercasing independent of the device language. flagResource stays 0
        // if the code is null or no flag_<code> drawable exists.
        if (code != null)
            flagResource = getResources().getIdentifier("drawable/flag_" + code.toLowerCase(Locale.ROOT), "drawable", getActivity().getPackageName());
        // Item id 1001 is the one onOptionsItemSelected checks for.
        menu.add(0, 1001, 0, getString(R.string.State))
                .setIcon(flagResource)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only item 1001, added in onCreateOptionsMenu, is handled here.
        if (item.getItemId() != 1001)
            return false;

        // Returning true marks the tap as handled.
        searchListener.onStateSelectRequested();
        return true;
    }

}
