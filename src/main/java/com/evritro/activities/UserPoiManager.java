/*
 * Hosts three tabbed lists of user points of interest in a ViewPager, with a search box on the
 * first tab, floating buttons that change per tab, a selection mode for deleting items, and
 * dialogs for importing and exporting. onCreate builds the pager, the tabs and their listener, and
 * onCreateOptionsMenu connects the search box to a native full-text search whose results go to the
 * first tab's fragment. The selection-mode flag, the pager id and the last query are saved across
 * recreation and read back in onCreate, after which onResumeFragments reopens selection mode and
 * shows an import file browser if one is pending. Tab unselect and reselect, empty action
 * selections and several dialogs go through onRefresh, which ends any open selection mode.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import app.actions.AddPoiCategoryClickListener;
import app.actions.UserPoiClickListener;
import app.actions.UserPoiResetListener;
import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.core.base.PoiPagerAdapter;
import app.fulltextsearch.FtsService;
import app.fulltextsearch.TargetQuery;
import app.fulltextsearch.TargetResultListener;
import app.installer.MessageListener;
import app.installer.RefreshListener;
import app.ui.AddUserPoiDialog;
import app.ui.CustomFeatureClassListFragment;
import app.ui.DeleteCustomPoiTypesListener;
import app.ui.ExportUserDatabaseDialog;
import app.ui.FileBrowserDialogFragment;
import app.ui.ImportDatabaseDialog;
import app.ui.ItemListFragment;
import app.ui.MessageDialogFragment;
import app.ui.PoiDeleteListener;
import app.ui.PoiListFragment;
import app.ui.PoiTypeRemoveListener;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and dialogs call back into this activity through the implemented interfaces, so the
 * activity coordinates the tabs without the fragments knowing about each other.
 */
public class UserPoiManager extends BaseToolbarActivity
        implements MessageListener, FragmentRecyclerView.ActionCallbacks, RefreshListener,
        CustomFeatureClassListFragment.FeatureSelectedCallback,
        PoiListFragment.PoiSelectionListener,
        FileBrowserDialogFragment.FileSelectionListener {

    /**
     * Index of the tab whose fragment receives search results; the same first tab is also
     * addressed with a literal 0 elsewhere in this class.
     */
    public static final int DEFAULT_TAB_INDEX = 0;

    /**
     * Reference for contextual (action-mode) action-bar.
     */
    public ActionMode actionMode = null;
    /**
     * Unlike actionMode, this flag survives recreation through the saved state, so true together
     * with a null actionMode means selection mode has to be started again.
     */
    public boolean actionModeActive = false;

    /**
     * Saved and applied back to the inflated pager on recreation, so the pager and the id handed
     * to PoiPagerAdapter stay the same across restarts.
     */
    public int viewPagerId = View.NO_ID;
    public ViewPager viewPager;
    public PoiPagerAdapter pagerAdapter;

    public SearchView searchView;
    /**
     * Last text seen by the query listener, used to skip repeating the same search and to refill
     * the search box after recreation.
     */
    public String lastQuery;
    public TabLayout tabLayout;
    public TabLayout.OnTabSelectedListener tabChangeListener;

    public FloatingActionButton addCategoryButton;
    public FloatingActionButton browseImportButton;
    /**
     * Created on first use in showImportDatabaseDialog and reused for each later browse.
     */
    public FileBrowserDialogFragment importDatabaseDialog;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // If initialize throws ListLoadException, setup stops here: no layout is set and every view
            // field stays null. onDestroy checks tabLayout for null for this reason.
            initialize(savedInstanceState);
        } catch (ListLoadException e) {
            return;
        }
        setContentView(R.layout.user_poi_manager);

        setTitle(R.string.User_POIs_manager);

        if (savedInstanceState != null) {
            viewPagerId = savedInstanceState.getInt("viewPagerId", View.NO_ID);
            lastQuery = savedInstanceState.getString("lastQuery");
        }

        viewPager = findViewById(R.id.viewpager);
        // A saved id is forced onto the freshly inflated pager; on a first start the layout's own
        // id is recorded instead.
        if (viewPagerId != View.NO_ID) {
            viewPager.setId(viewPagerId);
        } else {
            viewPagerId = viewPager.getId();
        }

        pagerAdapter = new PoiPagerAdapter(getSupportFragmentManager(), this, viewPagerId);
        viewPager.setAdapter(pagerAdapter);

        addCategoryButton = (FloatingActionButton) findViewById(R.id.add_category);
        // Either button may be missing from the layout, so each is wired only if found;
        // updateFabVisibility repeats the same checks.
        if (addCategoryButton != null) {
            addCategoryButton.setOnClickListener(new AddPoiCategoryClickListener(this));
        }

        browseImportButton = (FloatingActionButton) findViewById(R.id.browse_import_database);
        if (browseImportButton != null) {
            browseImportButton.setOnClickListener(new UserPoiClickListener(this));
        }

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Sets the buttons for the currently selected tab; searchView is still null at this point,
        // so only the buttons change here.
        updateFabVisibility(tabLayout.getSelectedTabPosition());
        // pageListener keeps the standard page switching; the wrapper below adds ending selection
        // mode on unselect and reselect, and the button and app bar update on select.
        final TabLayout.OnTabSelectedListener pageListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabChangeListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                UserPoiManager.this.onRefresh();
                pageListener.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                UserPoiManager.this.onRefresh();
                pageListener.onTabUnselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageListener.onTabSelected(tab);
                updateFabVisibility(tab.getPosition());
                setAppBarExpanded(true, true);
            }
        };
        tabLayout.addOnTabSelectedListener(tabChangeListener);

        // Only the flag is restored here. onResumeFragments uses it to reopen selection mode.
        if (savedInstanceState != null) {
            actionModeActive = savedInstanceState.getBoolean("actionModeActive", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is only inflated while the first tab is selected; returning false leaves
        // the other tabs without an options menu.
        if (tabLayout.getSelectedTabPosition() != 0) {
            return false;
        }
        getMenuInflater().inflate(R.menu.search_view, menu);

        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search_poi_filter_hint));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {
                    onQueryTextChange(s);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Each text change first stops any native search still running, so an older
                    // query cannot keep working after the text has moved on.
                    NativeInterface.ftsInterrupt();

                    // Clearing the text reloads the selected tab's list to bring back the
                    // unfiltered items.
                    if (s.isEmpty()) {
                        final FragmentRecyclerView poiListFragment
                                = (FragmentRecyclerView) pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
                        if (poiListFragment != null) {
                            poiListFragment.reload();
                        }

                    } else if (lastQuery == null || !lastQuery.equals(s)) {
                        // run search for non-empty query if different to previous one
                        TargetQuery query = new TargetQuery(s);
                        // An incremental search over user POIs with an empty type array; its
                        // listener is the fragment at DEFAULT_TAB_INDEX, and the cast throws if
                        // that fragment is not a TargetResultListener.
                        query.setTargetTypes(new int[]{});
                        query.incremental = true;
                        query.setQueryType(TargetQuery.TargetQueryType.USER_POIS);
                        if (pagerAdapter != null && tabLayout != null) {
                            query.resultListener = (TargetResultListener) pagerAdapter.getFragment(DEFAULT_TAB_INDEX);
                        }
                        FtsService.INSTANCE.search(query);
                    }
                    // Also stored for empty text, so typing the same text again after clearing
                    // runs the search once more.
                    lastQuery = s;
                    return true;
                }
            });

            // lastQuery is blanked before setQuery so the text change it triggers differs from
            // lastQuery and reruns the restored search.
            if (lastQuery != null && !lastQuery.isEmpty()) {
                searchView.setIconified(false);
                String query = lastQuery;
                lastQuery = "";
                searchView.setQuery(query, false);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // tabLayout is null when onCreate returned early after a ListLoadException.
        if (tabLayout != null && tabChangeListener != null) {
            tabLayout.removeOnTabSelectedListener(tabChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("actionModeActive", actionModeActive);
        outState.putInt("viewPagerId", viewPagerId);
        outState.putString("lastQuery", lastQuery);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is passed on to the base class.
        switch (requestCode) {
        // When request 50 is granted, the import dialog is not shown here. It is only flagged, and
        // onResumeFragments shows it later.
        case 50:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importPending = true;
            } else {
                Toast.makeText(this, getString(R.string.Permission_read_external_storage_is_needed), Toast.LENGTH_LONG).show();
            }
            break;

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Set on permission grant and cleared in onResumeFragments once the file browser has been shown.
     */
    public boolean importPending = false;

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Selection mode was open before recreation but its ActionMode object is gone, so it is
        // restarted through onItemClick with a null item, which skips the flag check, and its
        // title is set from the current tab's selected count.
        if (actionModeActive && actionMode == null) {
            FragmentRecyclerView poiListFragment = (FragmentRecyclerView) ((PoiPagerAdapter) viewPager.getAdapter()).getFragment(tabLayout.getSelectedTabPosition());
            onItemClick(poiListFragment, null);
            onSelectionCountChanged(poiListFragment.adapter.getSelectedCount());
        }
        // The flag is cleared only after show, so the browser opens once per granted request.
        if (importPending) {
            showImportDatabaseDialog();
            importPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app bar is expanded on each resume without animation, while tab selection expands it
        // with animation.
        setAppBarExpanded(true, false);
    }

    @Override
    public boolean populateActionMenu(ActionMode actionMode, Menu menu) {
        // Adds nothing; the delete item is inflated in updateActionMenu instead.
        return true;
    }

    @Override
    public boolean updateActionMenu(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.action_mode_delete, menu);
        return true;
    }

    @Override
    public void onActionEnded(ActionMode actionMode) {
        // Ending selection mode clears both fields and empties the search box, whose listener then
        // reloads the selected tab's list.
        actionModeActive = false;
        this.actionMode = null;
        if (searchView != null) {
            searchView.setQuery("", false);
        }
    }

    @Override
    public void onActionItem(MenuItem item, List availableItems, List selectedItems) {
        // With nothing selected the action just closes selection mode.
        if (selectedItems.isEmpty()) {
            onRefresh();
            return;
        }
        if (item.getItemId() == R.id.menu_delete) {
            // Tab 0 deletes the selected POIs through the list fragment, tab 1 asks whether to
            // keep POIs of the selected types, and tab 2 asks whether to delete POIs made by the
            // selected users.
            switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                ((PoiListFragment) pagerAdapter.getFragment(tabLayout.getSelectedTabPosition())).confirmDeletePois(selectedItems);
                break;

            case 1:
                CustomFeatureClassListFragment customFeatureClassListFragment = (CustomFeatureClassListFragment) pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
                ArrayList typeNames = new ArrayList<>();
                // Selected type names are joined with ", " into the question text.
                for (ListItem selectedItem : (List<ListItem>) selectedItems) {
                    typeNames.add(selectedItem.description.name);
                }
                MessageDialogFragment keepDialog = MessageDialogFragment.newInstanceWithTitle(
                        String.format(customFeatureClassListFragment.getString(R.string.Do_you_want_to_keep_POIs_with_assigned_type____1__),
                                StringUtil.join(typeNames, ", ")),
                        customFeatureClassListFragment.getString(R.string.Keep_or_delete_POIs), 5);
                // A positive answer goes to PoiTypeRemoveListener and a negative one to
                // DeleteCustomPoiTypesListener, each given the selected items.
                keepDialog.positiveListener = new PoiTypeRemoveListener(customFeatureClassListFragment, selectedItems);
                keepDialog.negativeListener = new DeleteCustomPoiTypesListener(customFeatureClassListFragment, selectedItems);
                keepDialog.show(customFeatureClassListFragment.getActivity().getSupportFragmentManager(), "messageBox");
                // This refresh runs right after the dialog is shown, before the user has answered
                // it.
                RefreshListener featureRefreshListener = customFeatureClassListFragment.mapHost;
                if (featureRefreshListener != null) {
                    featureRefreshListener.onRefresh();
                }
                break;

            case 2:
                ItemListFragment itemListFragment = (ItemListFragment) pagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
                StringBuilder builder = new StringBuilder();
                for (ListItem selectedItem : (List<ListItem>) selectedItems) {
                    builder.append(selectedItem.description.name);
                    builder.append(", ");
                }
                String joined = builder.toString();
                // The early return above guarantees at least one name, so the trailing ", " is
                // always present; for names "a" and "b" the builder holds "a, b, " and this leaves
                // "a, b".
                String userNames = joined.substring(0, joined.length() - 2);
                MessageDialogFragment deleteDialog = MessageDialogFragment.newInstanceWithTitle(
                        String.format(itemListFragment.getString(R.string.Do_you_want_to_delete_user_POIs_made_by_user___1___), userNames),
                        itemListFragment.getString(R.string.Deleting_user_POIs), 5);
                // Only a positive listener is set, and it receives both the selected and the
                // available items.
                deleteDialog.positiveListener = new PoiDeleteListener(itemListFragment, selectedItems, availableItems);
                deleteDialog.show(itemListFragment.getActivity().getSupportFragmentManager(), "messageBox");
                RefreshListener itemRefreshListener = itemListFragment.finishActionModeListener;
                if (itemRefreshListener != null) {
                    itemRefreshListener.onRefresh();
                }
                break;

            }
        }
    }

    @Override
    public void onItemClick(ActionMode.Callback actionModeCallback, Object item) {
        onItemClick(actionModeCallback, (ListItem) item);
    }

    /**
     * A null item skips the flag check, which is how onResumeFragments restarts selection mode;
     * any other item whose type lacks flag 8 starts it and sets actionModeActive.
     */
    public void onItemClick(ActionMode.Callback actionModeCallback, ListItem item) {
        if (item != null) {
            // items with type flag 8 never start a selection
            if ((item.getListAdapterType() & 8) != 0) {
                return;
            }
        }
        actionMode = startSupportActionMode(actionModeCallback);
        actionModeActive = true;
    }

    @Override
    public void onSelectionCountChanged(int size) {
        if (actionMode != null) {
            // Title is the Selected_items string, ": " and the count, for example a count of 3
            // ends in ": 3"; nothing happens when selection mode is not open.
            actionMode.setTitle(getResources().getString(R.string.Selected_items) + ": " + size);
        }
    }

    /**
     * Reloads the first and third tabs only; the custom type list on tab 1 is not reloaded here.
     */
    @Override
    public void onDismiss() {
        ((FragmentRecyclerView) pagerAdapter.getFragment(0)).reload();
        ((FragmentRecyclerView) pagerAdapter.getFragment(2)).reload();
    }

    @Override
    public boolean isItemSelectable(Object listItem) {
        // Same flag 8 rule as onItemClick, so items that cannot start a selection cannot be
        // selected either.
        return (((ListItem) listItem).getListAdapterType() & 8) == 0;
    }

    @Override
    public void onPoiSelected(TargetItem targetItem) {
        // Opens the POI dialog for the chosen item; cancelling it calls UserPoiResetListener with
        // this activity.
        AddUserPoiDialog dialog = AddUserPoiDialog.newInstance(targetItem, false, true);
        dialog.cancelListener = new UserPoiResetListener(UserPoiManager.this);
        dialog.show(UserPoiManager.this.getSupportFragmentManager(), null);
    }

    @Override
    public void onFeatureSelected() {
        ((FragmentRecyclerView) pagerAdapter.getFragment(0)).reload();
    }

    /**
     * Tab 0 shows the search box and hides both buttons, tab 1 shows only the add-category button,
     * tab 2 shows only the import button; any other index leaves everything unchanged.
     */
    public final void updateFabVisibility(int tabIndex) {
        switch (tabIndex) {
        case 0:
            if (searchView != null) {
                searchView.setVisibility(View.VISIBLE);
            }
            if (addCategoryButton != null) {
                addCategoryButton.hide();
            }
            if (browseImportButton != null) {
                browseImportButton.hide();
            }
            break;

        case 1:
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
            if (addCategoryButton != null) {
                addCategoryButton.show();
            }
            if (browseImportButton != null) {
                browseImportButton.hide();
            }
            break;

        case 2:
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
            if (addCategoryButton != null) {
                addCategoryButton.hide();
            }
            if (browseImportButton != null) {
                browseImportButton.show();
            }
            break;
        }
    }

    @Override
    public void onFileSelected(String absolutePath) {
        // The extension is taken from the last '.' in the whole path, so "/sdcard/pois.ov2" gives
        // ".ov2" and the ov2 flag true, a path with no dot gives "", and a dot only in a folder
        // name yields a longer suffix that matches nothing.
        int lastDotIndex = absolutePath.lastIndexOf(".");
        String extension = lastDotIndex == -1 ? "" : absolutePath.substring(lastDotIndex);
        ImportDatabaseDialog.newInstance(absolutePath, extension.equals(".ov2"), true).show(getSupportFragmentManager(), null);
    }

    public void showImportDatabaseDialog() {
        // The same fragment instance is shown again on each later browse.
        if (importDatabaseDialog == null) {
            importDatabaseDialog = new FileBrowserDialogFragment();
        }
        importDatabaseDialog.show(getSupportFragmentManager(), "browseImportDatabase");
    }

    @Override
    public void onMessage(String message) {
        // The message is handled as a file name: a ".csv" or ".ov2" suffix opens the import
        // dialog, with false as the last argument where onFileSelected passes true, and any other
        // suffix opens the export dialog with the message as its "filename" argument.
        int lastDotIndex = message.lastIndexOf(".");
        String extension = lastDotIndex == -1 ? "" : message.substring(lastDotIndex);
        if (extension.equals(".csv") || extension.equals(".ov2")) {
            ImportDatabaseDialog importDatabaseDialog = ImportDatabaseDialog.newInstance(message, extension.equals(".ov2"), false);
            importDatabaseDialog.show(getSupportFragmentManager(), null);
        } else {
            ExportUserDatabaseDialog exportUserDatabaseDialog = new ExportUserDatabaseDialog();
            Bundle args = new Bundle();
            args.putString("filename", message);
            exportUserDatabaseDialog.setArguments(args);
            exportUserDatabaseDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onRefresh() {
        // Does nothing when no selection mode is open.
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
