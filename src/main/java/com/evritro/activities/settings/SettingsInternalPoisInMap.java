/*
 * Lists the map's feature classes as checkable rows and turns each internal class on or off in the
 * native layer as soon as its row is toggled. loadItems builds the rows and checks a class unless
 * its id is in the native disabled list. onItemSelected reads the row's new checked state and
 * forwards it. Leaving the screen shows a toast asking for a restart.
 */
package com.evritro.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.base.BaseListActivity;
import app.base.SelectableItem;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.HashSet;

public class SettingsInternalPoisInMap extends BaseListActivity {

	@Override
	public void onItemSelected(final View view, final int position, final long id) {
		// Without a list view there is no checked state to read, so the selection is ignored.
		if (listView == null) {
			return;
		}
		try {
			final ListItem o;
			o = items.get(position);
			// The checked state is read after the toggle, so a checked row enables the class and
			// an unchecked row disables it.
			if (listView.isItemChecked(position)) {
				NativeInterface.enableInternalFeatureClass(o.id);
			} else {
				NativeInterface.disableInternalFeatureClass(o.id);
			}
		} catch (final IndexOutOfBoundsException e) {
			// A position past the end of items is dropped without changing any class.
			return;
		}
	}

	@Override
	public void loadItems() {
		final ListItem[] listItems;
		listItems = NativeInterface.getFeatureClassesForMap(true);
		final int[] disabledFeatureClasses;
		disabledFeatureClasses = NativeInterface.getDisabledInternalFeatureClasses();
		final HashSet<Integer> disabledSet;
		// The disabled ids go into a set so each row's check is a quick lookup; if id 7 is listed
		// as disabled, its row starts unchecked.
		disabledSet = new HashSet<Integer>();
		for (final int fc : disabledFeatureClasses) {
			disabledSet.add(Integer.valueOf(fc));
		}

		if (listItems != null) {
			for (final ListItem item : listItems) {
				final String fc = String.valueOf(item.id);
				/* skip POI #4110 */
				if (item.id == 4110) {
					continue;
				}
				final int icon_id;
				// The icon is found by name, e.g. id 120 gives drawable/fc_icon_120; getIdentifier
				// returns 0 when no such drawable exists.
				icon_id = getResources()
						.getIdentifier("drawable/fc_icon_" + fc, "drawable", getPackageName());
				item.setIconResourceId(icon_id);
				final SelectableItem entry;
				entry = new SelectableItem(item);
				entry.checked = !disabledSet.contains(item.id);
				items.add(entry);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// multiSelect is set ahead of super.onCreate so the base class setup runs with it.
		multiSelect = true;
		super.onCreate(savedInstanceState);
		setTitle(R.string.Evritro_POIs);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The toast shows on every destroy, whether or not any class was toggled.
		Toast.makeText(this, getString(R.string.Restart_application_to_see_changes_made_in_this_dialog),
				Toast.LENGTH_LONG).show();
	}
}
