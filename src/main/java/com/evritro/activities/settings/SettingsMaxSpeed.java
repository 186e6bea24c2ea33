/*
 * Shows one row per installed map, with its first country name and flag, and opens a road class
 * speed dialog for the tapped map. clearList rebuilds the rows from the native map list and
 * narrows mapNames to the maps that got a row, so a row id is an index into mapNames.
 * onItemClicked hands the row item and that array to RoadClassSpeedDialog. onSpeedSaved redraws
 * the changed row in the recycler fragment.
 */
package com.evritro.activities.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.installer.InstallerConfig;
import app.route.settings.RoadClassSpeedDialog;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsMaxSpeed extends BaseToolbarActivity
		implements FragmentRecyclerView.ItemCallbacks, RoadClassSpeedDialog.RoadClassSpeedListener {

	public String[] mapNames;

	public FragmentRecyclerView fragment;

	@Override
	public void onItemClicked(final Object itemObj) {
		final ListItem item;
		item = (ListItem) itemObj;
		// A row id at or past the end of mapNames has no map to edit, so the tap is ignored.
		if ((mapNames == null) || (mapNames.length == 0) || (mapNames.length <= item.id)) {
			return;
		}

		final RoadClassSpeedDialog speedDialog = new RoadClassSpeedDialog();
		final Bundle bundle = new Bundle(2);
		// The tapped item and the map names travel as fragment arguments, so the dialog can be
		// recreated with them.
		bundle.putParcelable("target", item);
		bundle.putStringArray("mapNames", mapNames);
		speedDialog.setArguments(bundle);
		speedDialog.show(getSupportFragmentManager(), null);
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(final Bundle savedInstanceState) {
		try {
			// If initialize throws ListLoadException, onCreate returns before setting a layout or
			// finding the fragment, which leaves fragment null.
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.recyclerview_activity);
		setTitle(R.string.Custom_speed_for_road_classes);
		fragment = (FragmentRecyclerView) getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
	}

	@Override
	public void clearList(final List items) {
		items.clear();

		mapNames = NativeInterface.getAllMapNames();
		if (mapNames != null) {
			// id counts only maps that get a row, so shown maps are numbered 0, 1, 2 even when
			// maps in between are skipped.
			int id = 0;
			final List<String> shownNames = new ArrayList<>();

			for (final String mapName : mapNames) {
				final String[] countries;
				countries = NativeInterface.getCountryNamesFromMapName(mapName);
				// A map with no country names gets no row and uses no id.
				if ((mapName == null) || (countries == null) || (countries.length == 0)) {
					continue;
				}
				final ListItem item;
				item = new ListItem(id++, new ListItem.Description(countries[0]));
				final String[] isoCodes;
				isoCodes = NativeInterface.getMapIsoCodesFromMapName(mapName);
				int icon = 0;
				if ((isoCodes != null) && (isoCodes.length != 0)) {
					// The flag comes from the first ISO code in lower case, e.g. "DE" gives
					// drawable/flag_de; icon stays 0 when there are no codes.
					icon = getResources()
							.getIdentifier(new StringBuilder("drawable/flag_")
									.append(isoCodes[0].toLowerCase(Locale.ROOT)).toString(),
									"drawable", InstallerConfig.appContext.getPackageName());
				}
				item.setIconResourceId(icon);
				items.add(item);
				shownNames.add(mapName);
			}
			// A row's id indexes the shown maps, so the speed dialog reads the map of that row.
			mapNames = shownNames.toArray(new String[0]);
		}
	}

	@Override
	public void onSpeedSaved(final int position) {
		// position comes from the dialog and names the row to redraw; this needs fragment, which
		// onCreate sets only after a successful initialize.
		fragment.adapter.notifyItemChanged(position);
	}

	@Override
	public String getEmptyText() {
		return null;
	}
}
