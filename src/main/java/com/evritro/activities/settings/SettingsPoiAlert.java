/*
 * Lets the user pick which feature classes get a voice POI announcement, backed by config keys
 * under voice.config.user_poi_announcer. loadItems reads the fclasses entries into a map and
 * checks a class when its value exists and is not "-disabled-". Checking a row opens
 * PoiAnnounceDialog for that class, while unchecking writes "-disabled-" to both its fclasses and
 * announce keys. Any toggle sets changed, and onPause then writes the user config file and
 * refreshes the announcers.
 */
package com.evritro.activities.settings;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import app.base.BaseListActivity;
import app.base.SelectableItem;
import app.ui.PoiAnnounceDialog;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsPoiAlert extends BaseListActivity {

	public boolean changed;

	@Override
	public void onItemSelected(final View view, final int position, final long id) {
		if (listView == null) {
			return;
		}
		// Out-of-range positions return before changed is set, so they never trigger a save.
		if ((position < 0) || (position >= items.size())) {
			return;
		}
		// This is set before the branch, so opening the dialog also counts as a change for
		// onPause.
		changed = true;

		final ListItem item;
		item = (SelectableItem) items.get(position);
		// Checking a row writes no config here; the class id goes to the dialog as its
		// featureClass argument.
		if (listView.isItemChecked(position)) {
			Bundle bundle;
			final int featureClass;
			featureClass = item.id;
			final DialogFragment fragment;
			fragment = new PoiAnnounceDialog();
			bundle = new Bundle();
			bundle.putInt("featureClass", featureClass);
			fragment.setArguments(bundle);
			fragment.show(getFragmentManager(), "FragmentSetPoiAnnounceDialog");
		} else {
			/* disable class */
			NativeInterface.setConfigValueS(
					new StringBuilder("voice.config.user_poi_announcer.fclasses.")
							.append(String.valueOf(item.id)).toString(),
					"-disabled-", false);
			// Both keys get the same marker, e.g. class 300 has its fclasses.300 and announce.300
			// entries set to "-disabled-".
			NativeInterface.setConfigValueS("voice.config.user_poi_announcer.announce."
					+ String.valueOf(item.id), "-disabled-", false);
			return;
		}
	}

	@Override
	public void loadItems() {
		int icon_id;
		int featureClass;
		SelectableItem entry;
		final HashMap<String, String> map;
		map = new HashMap<String, String>();
		/* Get the configured announcer value of each feature class. */
		final ListItem[] configEntries;
		configEntries = NativeInterface
				.getConfigIteratorValues("voice.config.user_poi_announcer.fclasses");
		String fc;
		if (configEntries != null) {
			for (final ListItem configEntry : configEntries) {
				// Entries with an empty name are dropped; the rest map a class id string to its
				// configured value.
				if (!configEntry.description.name.isEmpty()) {
					map.put(configEntry.description.name, configEntry.description.description);
				}
			}
		}
		/* Get Feature Classes from map */
		final ListItem[] listItems;
		listItems = NativeInterface.getFeatureClassesForMap(true);

		if (listItems != null) {
			checkbox_loop: for (final ListItem item : listItems) {
				featureClass = item.id;
				/* skip POI #4110 */
				if (featureClass == 4110) {
					continue checkbox_loop;
				}
				icon_id = getResources().getIdentifier(
						"drawable/fc_icon_" + featureClass,
						"drawable", getPackageName());
				final ListItem item2;
				// The icon is set on a copy made from the native item, and that copy is what the
				// row wraps.
				item2 = new ListItem(item);
				item2.setIconResourceId(icon_id);
				entry = new app.base.SelectableItem(item2);
				// Keys are the class id as text, so class 300 is looked up as "300"; a missing key
				// leaves the row unchecked.
				fc = map.get(String.valueOf(featureClass));
				if ((fc == null) || "-disabled-".equals(fc)) {
					entry.checked = false;
				} else {
					entry.checked = true;
				}

				items.add(entry);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		multiSelect = true;
		super.onCreate(savedInstanceState);
		setTitle(R.string.POI_alert);
		// Reset after super.onCreate so a newly created screen saves nothing until a row is
		// toggled.
		changed = false;
	}

	@Override
	public void onPause() {
		// Saving and refreshing happen only after a toggle; the values themselves were already set
		// through setConfigValueS.
		if (changed) {
			NativeInterface.writeUserConfigFile();
			NativeInterface.updatePoiAnnouncers();
		}
		super.onPause();
	}

	/**
	 * Holds a key with its voice and text; entries is one static list shared across the whole
	 * process.
	 */
	public static class PoiAnnouncerEntry {

		public static List<SettingsPoiAlert.PoiAnnouncerEntry> entries = new ArrayList<SettingsPoiAlert.PoiAnnouncerEntry>();

		public String key;
		public String voice;
		public String text;

		public PoiAnnouncerEntry(final String key, final String voice, final String text) {
			this.key = key;
			this.voice = voice;
			this.text = text;
		}
	}
}
