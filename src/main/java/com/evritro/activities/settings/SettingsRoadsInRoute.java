/*
 * Shows one row per installed map, with its first country name, its flag and a summary of the road
 * types it avoids, and lets the user allow or avoid toll roads, least important roads and ferries
 * per map. clearList reads the avoid flags from the native layer, builds the rows and stores a
 * SelectionState per map in countryOptions, keyed by map name. Tapping a row opens
 * MapCountryDialogFragment with that map's state. onStatesChanged writes the new flags back and
 * reloads the list, which rebuilds both the rows and the states.
 */
package com.evritro.activities.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.base.SelectionState;
import app.installer.InstallerConfig;
import app.ui.MapCountryDialogFragment;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingsRoadsInRoute extends BaseToolbarActivity
		implements FragmentRecyclerView.ItemCallbacks, MapCountryDialogFragment.SelectionListener {

	public String[] mapNames;
	/**
	 * Keys 2, 3 and 4 of each state hold whether toll roads, least important roads and ferries are
	 * allowed, the inverse of the native avoid flags.
	 */
	public final Map<String, SelectionState> countryOptions;

	public FragmentRecyclerView fragment;

	public SettingsRoadsInRoute() {
		super();
		this.countryOptions = new HashMap<String, SelectionState>();
	}

	@Override
	public void onStatesChanged(final String mapName, final SelectionState newStates) {
		countryOptions.put(mapName, newStates);
		// The state holds allowed and the native setters take avoid, so each value is negated: a
		// cleared key 2 means avoid toll roads.
		NativeInterface.setAvoidTollRoads(mapName, !newStates.get(2));
		NativeInterface.setAvoidLocalRoads(mapName, !newStates.get(3));
		NativeInterface.setAvoidFerries(mapName, !newStates.get(4));
		// The reload runs clearList again, so the row summary and countryOptions are rebuilt from
		// the values just written.
		fragment.reload();
	}

	@Override
	public void onItemClicked(final Object itemObj) {
		final ListItem item;
		item = (ListItem) itemObj;

		// A row id at or past the end of mapNames has no map, so the tap is ignored.
		if ((mapNames.length == 0) || (mapNames.length <= item.id)) {
			return;
		}

		final MapCountryDialogFragment mapCountryDialog;
		// The name at index item.id picks both the dialog's map and its current state.
		mapCountryDialog = MapCountryDialogFragment
				.newInstance(mapNames[item.id], countryOptions.get(mapNames[item.id]));
		mapCountryDialog.listener = this;
		mapCountryDialog.show(getSupportFragmentManager(), "FragmentCountryDialog");
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(final Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}

		setContentView(R.layout.recyclerview_activity);
		setTitle(R.string.Roads_in_routes);
		this.fragment = (FragmentRecyclerView) getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		// After recreation the list is reloaded so mapNames and countryOptions are filled for the
		// restored fragment.
		if (savedInstanceState != null) {
			fragment.reload();
		}

		final MapCountryDialogFragment mapCountryDialog;
		mapCountryDialog = (MapCountryDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("FragmentCountryDialog");
		// A dialog restored with the activity is reattached here, so its changes reach
		// onStatesChanged on this instance.
		if (mapCountryDialog != null) {
			mapCountryDialog.listener = this;
		}
	}

	@Override
	public String getEmptyText() {
		return "";
	}

	@Override
	public void clearList(final List items) {
		items.clear();

		// States are cleared along with the rows, so a map that is gone leaves no old entry.
		countryOptions.clear();

		int id;
		String[] isoCodes;
		id = 0;
		mapNames = NativeInterface.getAllMapNames();
		for (final String mapName : mapNames) {
			final String[] countries;
			countries = NativeInterface.getCountryNamesFromMapName(mapName);
			// Skipped maps still use an id, so ids match indices into mapNames.
			if ((mapName == null) || (countries.length == 0)) {
				// Skipped maps still use an id, so row ids stay equal to indices into the full
				// mapNames array.
				id++;
				continue;
			}
			boolean tollRoads, localRoads, ferries;
			// Each flag is kept as allowed, the negation of the native avoid setting.
			tollRoads = !NativeInterface.getAvoidTollRoads(mapName);
			localRoads = !NativeInterface.getAvoidLocalRoads(mapName);
			ferries = !NativeInterface.getAvoidFerries(mapName);

			final String description0;
			description0 = countries[0];
			final ListItem.Description listItemDescription;
			listItemDescription = new ListItem.Description();
			listItemDescription.name = description0;
			// The summary joins avoided types with " | " and no leading separator, e.g. avoiding
			// toll roads and ferries gives the two texts with one separator between them.
			if (!tollRoads) {
				listItemDescription.description += getString(R.string.Avoid_paid_roads);
			}
			if (!localRoads) {
				listItemDescription.description += listItemDescription.description.isEmpty() ? ""
						: " | ";
				listItemDescription.description += getString(R.string.Avoid_least_important_roads);
			}
			if (!ferries) {
				listItemDescription.description += listItemDescription.description.isEmpty() ? ""
						: " | ";
				listItemDescription.description += getString(R.string.Avoid_ferries);
			}

			final ListItem item;
			item = new ListItem(id++, listItemDescription);

			isoCodes = NativeInterface.getMapIsoCodesFromMapName(mapName);
			int icon = 0;
			if ((isoCodes != null) && (isoCodes.length != 0)) {
				icon = getResources()
						.getIdentifier(new StringBuilder("drawable/flag_")
								.append(isoCodes[0].toLowerCase(Locale.ROOT)).toString(),
								"drawable", InstallerConfig.appContext.getPackageName());
			}
			item.setIconResourceId(icon);
			items.add(item);

			final SparseBooleanArray options;
			// The state is filled through its SparseBooleanArray methods; append suits keys added
			// in rising order 2, 3, 4.
			options = new SelectionState(3);
			options.append(2, tollRoads);
			options.append(3, localRoads);
			options.append(4, ferries);
			((Map) countryOptions).put(mapName, options);
		}
	}
}
