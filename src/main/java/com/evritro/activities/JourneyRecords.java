/*
 * Hosts a four-tab journey screen: a ViewPager fed by StatsPagerAdapter, where tab 0 holds a
 * JourneyRecordsFragment and tabs 1 to 3 hold the record, driver and vehicle lists. The floating
 * add button and the list callbacks open edit dialogs. Each dialog's listener finds the live
 * fragment by tab index through getExistingFragment and reloads it, and driver and vehicle edits
 * also refill tab 0's spinners. One action mode serves multi-select deletion on the selected tab;
 * actionMode and actionModeActive track it, and the flag survives recreation so onResumeFragments
 * can restart the mode. While resumed, a local journey-end broadcast opens the editor on the last
 * journey record.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.installer.RefreshListener;
import app.journey.ui.DriverEditDialog;
import app.journey.ui.DriverListFragment;
import app.journey.ui.JourneyExportDialog;
import app.journey.ui.JourneyRecordEditDialog;
import app.journey.ui.JourneyRecordListFragment;
import app.journey.ui.JourneyRecordsFragment;
import app.journey.ui.JourneyVehicleEditDialog;
import app.journey.ui.JourneyVehicleListFragment;
import app.ui.tabs.StatsPagerAdapter;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import androidx.appcompat.view.ActionMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Acts as the callback target for the journey fragments, the export dialog and the
 * FragmentRecyclerView action-mode callbacks.
 */
public class JourneyRecords extends BaseToolbarActivity implements JourneyRecordsFragment.JourneyActionListener,
		JourneyRecordListFragment.JourneyRecordChooser, DriverListFragment.DriverSelectListener,
		JourneyVehicleListFragment.VehicleChooser,
		JourneyExportDialog.ExportDialogListener,
		FragmentRecyclerView.ActionCallbacks<ListItem>, RefreshListener {

	public static final int DEFAULT_TAB_INDEX = 0;

	public ViewPager viewPager;
	public TabLayout tabLayout;
	public TabLayout.OnTabSelectedListener tabSelectionListener;
	public StatsPagerAdapter pagerAdapter;
	public FloatingActionButton addButton;

	/**
	 * Non-null only while an action mode runs: onItemClick sets it and onActionEnded clears it.
	 * The tab listener and onRefresh use it to finish the mode.
	 */
	public ActionMode actionMode = null;
	/**
	 * An ActionMode cannot go into a Bundle, so only this flag is saved; onResumeFragments uses it
	 * to start the mode again after recreation.
	 */
	public boolean actionModeActive = false;
	/**
	 * Saved and restored so the recreated ViewPager gets the same id, which is also handed to
	 * StatsPagerAdapter.
	 */
	public int viewPagerId = View.NO_ID;

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		// If initialize throws, no layout is set and every view field stays null, so onDestroy
		// must null-check tabLayout.
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}

		setContentView(R.layout.journey_records);
		setTitle(R.string.Journey_records);

		if (savedInstanceState != null) {
			viewPagerId = savedInstanceState.getInt("viewPagerId", View.NO_ID);
		}

		// A restored export dialog is a new instance, so this activity is set again as its
		// listener, found by the tag that onExport uses.
		JourneyExportDialog exportDialog = (JourneyExportDialog) getSupportFragmentManager().findFragmentByTag("FragmentJourneyExportDialog");
		if (exportDialog != null) {
			exportDialog.exportListener = this;
		}

		viewPager = findViewById(R.id.viewpager);
		// This runs before the adapter is built, so the adapter and the pager share one id; on a
		// first start the layout's own id is taken and stored.
		if (viewPagerId != View.NO_ID) {
			viewPager.setId(viewPagerId);
		}
		else {
			viewPagerId = viewPager.getId();
		}

		// Adapter for managing all of the tabs
		pagerAdapter = new StatsPagerAdapter(getSupportFragmentManager(), this, viewPagerId);
		viewPager.setAdapter(pagerAdapter);

		addButton = findViewById(R.id.add_record);
		if (addButton != null) {
			// Positions follow the tab order: 1 records, 2 drivers, 3 vehicles, each opened with a
			// null item. On tab 0 nothing happens. tabLayout is read only at click time, after
			// onCreate has assigned it.
			addButton.setOnClickListener(v -> {
				int selectedTabPosition = tabLayout.getSelectedTabPosition();
				switch (selectedTabPosition) {
					case 2:
						onDriverSelected(null);
						break;
					case 1:
						onRecordChosen(null);
						break;
					case 3:
						onVehicleChosen(null);
						break;
				}
			});
		}

		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		// Sets the button for the tab that starts selected, since the listener below only sees
		// later changes.
		updateAddButton(tabLayout.getSelectedTabPosition());

		// Every event is forwarded to a ViewPagerOnTabSelectedListener, so tab clicks still move
		// the pager while the action mode and the add button are also handled.
		final TabLayout.OnTabSelectedListener viewPagerListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
		tabSelectionListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// finish a running action mode when the tab changes
				if (actionMode != null) {
					JourneyRecords.this.onRefresh();
				}
				viewPagerListener.onTabReselected(tab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// finish a running action mode when the tab changes
				if (actionMode != null) {
					JourneyRecords.this.onRefresh();
				}
				viewPagerListener.onTabUnselected(tab);
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPagerListener.onTabSelected(tab);
				// Runs after forwarding. For example, selecting tab 0 hides the button and
				// selecting tab 2 shows it.
				updateAddButton(tab.getPosition());
			}
		};
		tabLayout.addOnTabSelectedListener(tabSelectionListener);

		if (savedInstanceState != null) {
			// onResumeFragments reads this flag and restarts the action mode for the selected tab.
			actionModeActive = savedInstanceState.getBoolean("actionModeActive", false);
		}
	}

	@Override
	public void onDestroy() {
		if (tabLayout != null) {
			tabLayout.removeOnTabSelectedListener(tabSelectionListener);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so journey-end broadcasts are handled only
		// between resume and pause.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(journeyEndReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter f = new IntentFilter();
		f.addAction("com.evritro.NativeReceiver.CURRENT_JOURNEY_END");
		LocalBroadcastManager.getInstance(this).registerReceiver(journeyEndReceiver, f);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("actionModeActive", actionModeActive);
		outState.putInt("viewPagerId", viewPagerId);
	}

	/**
	 * Example: adapter type 12 has bit 8 set (12 & 8 = 8), so it is not selectable; type 4 gives 0
	 * and is.
	 */
	@Override
	public boolean isItemSelectable(ListItem item) {
		// items with flag 8 in their adapter type cannot be selected
		return (((ListItem) item).getListAdapterType() & 8) == 0;

	}

	@Override
	public void onExport() {
		JourneyExportDialog exportDialog = new JourneyExportDialog();
		exportDialog.exportListener = this;
		// Uses the tag that onCreate looks up, so a recreated dialog gets its listener back.
		exportDialog.show(getSupportFragmentManager(), "FragmentJourneyExportDialog");
	}

	@Override
	public void onSelectionCountChanged(int selectedItemsCount) {
		// Does nothing when no mode is running. Otherwise the title becomes the localized label, a
		// colon and the count, for example the label followed by ": 3".
		if (actionMode != null) {
			actionMode.setTitle(getResources().getString(R.string.Selected_items) + ": " + selectedItemsCount);
		}
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		if (actionModeActive) {
			// restore the action mode that was active before
			if (viewPager.getAdapter() != null) {
				// A null item skips the flag-8 check in onItemClick. The selected count is
				// then shown again in the action mode title.
				FragmentRecyclerView fragment = (FragmentRecyclerView) ((StatsPagerAdapter) viewPager.getAdapter()).getExistingFragment(tabLayout.getSelectedTabPosition());
				// The fragment itself is passed as the ActionMode.Callback.
				onItemClick(fragment, null);
				onSelectionCountChanged(fragment.adapter.getSelectedCount());
			}
		}
	}

	// the first tab has no add button
	public final void updateAddButton(int selectedTabPosition) {
		// Positions outside 0 to 3 leave the button as it is.
		switch (selectedTabPosition) {
			case 0:
				if (addButton != null) {
					addButton.hide();
				}
				break;
			case 1:
				if (addButton != null) {
					addButton.show();
				}
				break;
			case 2:
				if (addButton != null) {
					addButton.show();
				}
				break;
			case 3:
				if (addButton != null) {
					addButton.show();
				}
				break;
		}
	}

	@Override
	public void onItemClick(ActionMode.Callback callback, ListItem item) {
		//if there are no actionModes (<= disabled long click for the list) for the given item, don't start it
		if (item != null && (item.getListAdapterType() & 8) != 0) {
			return;
		}

		// The returned mode is kept so that title updates and onRefresh can reach it. The flag is
		// set whatever the call returns.
		actionMode = startSupportActionMode(callback);
		actionModeActive = true;
	}

	@Override
	public void onActionEnded(ActionMode actionMode) {
		// Clears both fields, so a later recreation does not restart the mode.
		this.actionModeActive = false;
		this.actionMode = null;
	}

	@Override
	public void onRefresh() {
		// Common exit from selection: the tab listener, an empty selection in onActionItem and
		// RefreshListener callers all end the mode here.
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public boolean populateActionMenu(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean updateActionMenu(ActionMode mode, Menu menu) {
		// The delete entry is added here, while populateActionMenu adds nothing.
		mode.getMenuInflater().inflate(R.menu.action_mode_delete, menu);
		return true;
	}

	@Override
	public void onActionItem(MenuItem item, List<ListItem> items, List<ListItem> selectedItems) {
		// With nothing selected, the mode just ends and no fragment is asked to delete.
		if (selectedItems.isEmpty()) {
			onRefresh();
			return;
		}

		switch (item.getItemId()) {
			case R.id.menu_delete:
				// The fragment for the selected tab deletes the items; tab 0 does nothing.
				switch (tabLayout.getSelectedTabPosition()) {
					case 0:
						break;
					case 1:
						JourneyRecordListFragment recordListFragment = (JourneyRecordListFragment) pagerAdapter.getExistingFragment(tabLayout.getSelectedTabPosition());
						recordListFragment.deleteItems(selectedItems);
						break;
					case 2:
						DriverListFragment driverListFragment = (DriverListFragment) pagerAdapter.getExistingFragment(tabLayout.getSelectedTabPosition());
						driverListFragment.deleteItems(selectedItems);
						break;
					case 3:
						JourneyVehicleListFragment vehicleListFragment = (JourneyVehicleListFragment) pagerAdapter.getExistingFragment(tabLayout.getSelectedTabPosition());
						vehicleListFragment.deleteItems(selectedItems);
						break;
				}
				break;
		}
	}

	@Override
	public void onRecordChosen(JourneyRecordListItem journeyRecord) {
		JourneyRecordEditDialog dialog = JourneyRecordEditDialog.newInstance(journeyRecord);
		// On save, tab 1's list reloads if its fragment already exists. A null record comes from
		// the add button.
		dialog.positiveListener = (dialogInterface, i) -> {
            FragmentRecyclerView recyclerFragment = (FragmentRecyclerView) pagerAdapter.getExistingFragment(1);
            if (recyclerFragment != null) {
                recyclerFragment.reload();
            }
        };
		dialog.show(getSupportFragmentManager(), null);
	}

	@Override
	public void onVehicleChosen(JourneyVehicleListItem vehicle) {
		JourneyVehicleEditDialog editDialog = new JourneyVehicleEditDialog();

		Bundle dialogArgs = new Bundle();
		// A null vehicle, from the add button or onVehiclesEmptyTouch, is stored as is.
		dialogArgs.putParcelable("vehicleId", vehicle);
		editDialog.setArguments(dialogArgs);
		// Tab 0's spinners and the tab 3 list are refreshed, each only if its fragment already
		// exists.
		editDialog.cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
                JourneyRecordsFragment routePlanner = (JourneyRecordsFragment) pagerAdapter.getExistingFragment(0);
                if (routePlanner != null) {
                    routePlanner.populateSpinners();
                }

                FragmentRecyclerView fragmentRecyclerView = (FragmentRecyclerView) pagerAdapter.getExistingFragment(3);
                if (fragmentRecyclerView != null) {
                    fragmentRecyclerView.reload();
                }
			}
		};

		editDialog.show(getSupportFragmentManager(), null);
	}

	@Override
	public void onDriverSelected(JourneyDriverListItem driver) {
		DriverEditDialog dialog = new DriverEditDialog();

		Bundle dialogArgs = new Bundle();
		dialogArgs.putParcelable("driver", driver);
		dialog.setArguments(dialogArgs);
		// Same refresh pattern as for vehicles, but the tab 2 driver list is reloaded.
		dialog.onSaveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

                JourneyRecordsFragment routePlanner = (JourneyRecordsFragment) pagerAdapter.getExistingFragment(0);
                if (routePlanner != null) {
                    routePlanner.populateSpinners();
                }

                FragmentRecyclerView fragmentRecyclerView = (FragmentRecyclerView) pagerAdapter.getExistingFragment(2);
                if (fragmentRecyclerView != null) {
                    fragmentRecyclerView.reload();
                }
			}
		};

		dialog.show(getSupportFragmentManager(), null);
	}

	/**
	 * Touching an empty list opens the editor in the same way as the add button.
	 */
	@Override
	public void onVehiclesEmptyTouch() {
		onVehicleChosen(null);
	}

	@Override
	public void onDriversEmptyTouch() {
		onDriverSelected(null);
	}

	/**
	 * Created with the activity, so it exists before onResume registers it.
	 */
	public BroadcastReceiver journeyEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null action would make the string switch throw NullPointerException, so the method
			// returns early.
			if (intent.getAction() == null) {
				return;
			}

			switch (intent.getAction()) {
				case "com.evritro.NativeReceiver.CURRENT_JOURNEY_END":
					// Takes the last journey from NativeInterface and opens it through the same
					// editor path as a record tapped in the list.
					JourneyRecordListItem lastRecord = NativeInterface.getLastJourney();
					onRecordChosen(lastRecord);
					break;
			}
		}
	};
}
