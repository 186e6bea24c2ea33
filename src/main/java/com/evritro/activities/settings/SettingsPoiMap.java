/*
 * Edits which feature classes are hidden on the map, stored as the config string map.hiddenFC in
 * which each id is followed by a semicolon. loadItems reads that string and, unless it is exactly
 * none or all (with or without a trailing semicolon), adds one row per class, checked when its id
 * text does not appear in the string. onItemSelected adds or removes "id;" as rows are toggled.
 * onPause and onSaveInstanceState write the string back, save the user config file and rebuild the
 * map layers.
 */
package com.evritro.activities.settings;

import android.os.Bundle;
import android.view.View;

import app.base.BaseListActivity;
import app.base.SelectableItem;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public class SettingsPoiMap extends BaseListActivity {
    /**
     * Starts empty so toggles made before loadItems still work on a string; loadItems replaces it
     * with the stored value.
     */
    public String hiddenClasses = "";

    @Override
    public void onItemSelected(final View view, final int position, final long id) {
        if (listView == null) {
            return;
        }

        try {
            final ListItem o;
            o = items.get(position);
            final String n;
            // The trailing semicolon ends each id's token, e.g. class 120 becomes "120;".
            n = String.valueOf(o.id) + ";";
            if (listView.isItemChecked(position)) {
                // remove class from hiddenClasses string
                if (hiddenClasses.contains(n)) {
                    // Checking a row drops its token, so "120;300;" becomes "300;".
                    hiddenClasses = hiddenClasses.replace(n, "");
                }
            } else {
                // add class to hiddenClasses string
                if (!hiddenClasses.contains(n)) {
                    // Unchecking appends the token only once; the contains test prevents
                    // "300;300;".
                    hiddenClasses += n;
                }
            }
        } catch (final IndexOutOfBoundsException e) {
            return;
        }
    }

    @Override
    public void loadItems() {
        // Read again on each load, so the stored value replaces any in-memory toggles.
        hiddenClasses = NativeInterface.getConfigValueS("map.hiddenFC");
        /* none as complete string e.g. "none" */
        if ("none".equals(hiddenClasses) || "none;".equals(hiddenClasses)) {
        } else {
            /* all as complete string e.g. "all" */
            if ("all".equals(hiddenClasses) || "all;".equals(hiddenClasses)) {
            } else {
                /* Get Feature Classes from map. */
                final ListItem[] listItems;
                // Reached only when the stored value is neither none nor all; in those two cases
                // no rows are added.
                listItems = NativeInterface.getFeatureClassesForMap(true);

                if (listItems != null) {
                    checkbox_loop:
                    for (final ListItem item : listItems) {
                        final String fc;
                        fc = String.valueOf(item.id);
						/* skip POI #4110 */
                        if (item.id == 4110) {
                            continue checkbox_loop;
                        }
                        final int icon_id;
                        icon_id = getResources().getIdentifier(
                                "drawable/fc_icon_" + fc, "drawable",
                                getPackageName());
                        item.setIconResourceId(icon_id);
                        final SelectableItem entry;
                        entry = new SelectableItem(item);
                        // A row is checked when its id text occurs nowhere in the hidden string.
                        entry.checked = !hiddenClasses.contains(fc);
                        items.add(entry);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        multiSelect = true;
        super.onCreate(savedInstanceState);
        setTitle(R.string.POI_in_map);
    }

    @Override
    public void onPause() {
        // The string is saved on every pause, even when nothing was toggled.
        NativeInterface.setConfigValueS("map.hiddenFC", hiddenClasses, false);
        NativeInterface.writeUserConfigFile();
        NativeInterface.recreateMapLayers();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Repeats the save from onPause, so saving state also persists the current string and
        // rebuilds the layers.
        NativeInterface.setConfigValueS("map.hiddenFC", hiddenClasses, false);
        NativeInterface.writeUserConfigFile();
        NativeInterface.recreateMapLayers();
    }
}
