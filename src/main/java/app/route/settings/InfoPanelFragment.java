/*
 * Lets the user pick which item each of four info panel slots shows, reading and writing the
 * choice through native config keys. On creation, slots at or above the configured skin count are
 * reset to index 0, and the four current indexes are read into visibleInfoIndexes. Every supported
 * item caption becomes one shared list of entries. List preferences open a
 * PreferenceListDialogFragment targeted at this fragment. A pick returns through
 * onListValueChanged, which updates the matching slot in visibleInfoIndexes and native config,
 * then writes the user config file and recreates the interface.
 */
package app.route.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays preferences related to info panel.
 */
public class InfoPanelFragment extends BasePreferenceFragment
{
	public ListPreference visibleInfoPref0 = null;
	public ListPreference visibleInfoPref1 = null;
	public ListPreference visibleInfoPref2 = null;
	public ListPreference visibleInfoPref3 = null;

	/**
	 * Slot indexes by position 0 to 3, matching keys visible_info_0 to visible_info_3;
	 * onListValueChanged replaces them by position, so all four must be added before a change
	 * arrives.
	 */
	public List<Integer> visibleInfoIndexes = new ArrayList<>();

	@Override
	public void onDisplayPreferenceDialog(Preference preference)
	{
		PreferenceListDialogFragment listDialogFragment;
		if (preference instanceof ListPreference)
		{
			listDialogFragment = PreferenceListDialogFragment.newInstance(preference.getKey());
		}
		else
		{
			super.onDisplayPreferenceDialog(preference);
			return;
		}

		// Setting this fragment as target lets the dialog reach it as the owner of the preference.
		listDialogFragment.setTargetFragment(this, 0);
		listDialogFragment.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		addPreferencesFromResource(R.xml.preference_infopanel);

		this.titleResId = R.string.Visible_informations;

		int skinCount = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.0.skincount"));
		// Slots from the skin count up to 3 are zeroed: with a skin count of 2, slots 2 and 3 get
		// index 0, and a count of 4 or more resets none.
		for (int i = skinCount; i < 4; i++)
		{
			NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(i) + ".index", 0, false);
		}

		for (int i = 0; i < 4; i++)
		{
			// Read after the reset, so unused slots yield 0.
			int skin = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.0." + String.valueOf(i) + ".index"));
			visibleInfoIndexes.add(skin);
		}

		int itemCount = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.supportedInfo.count"));
		CharSequence[] entries = new CharSequence[itemCount];
		CharSequence[] entryValues = new CharSequence[itemCount];

		for (int i = 0; i < itemCount; i++)
		{
			String prefKey = "map2.layer.CStatusLayer.supportedInfo." + String.valueOf(i) + ".caption";
			entries[i] = NativeInterface.parseGettext(NativeInterface.getConfigValueS(prefKey));
			// Each entry value is its own position as text, so a chosen value such as "3" parses
			// back to the index of caption 3.
			entryValues[i] = String.valueOf(i);
		}

		visibleInfoPref0 = (ListPreference) findPreference("visible_info_0");
		if (visibleInfoPref0 != null)
		{
			// The stored index must lie below the supported item count, or the caption lookup
			// throws.
			visibleInfoPref0.setTitle(entries[visibleInfoIndexes.get(0)].toString());
			visibleInfoPref0.setEntries(entries);
			visibleInfoPref0.setEntryValues(entryValues);
			visibleInfoPref0.setIcon(R.drawable.visible_info_0);
			visibleInfoPref0.setValueIndex(visibleInfoIndexes.get(0));

			registerListPreference(visibleInfoPref0);
		}

		visibleInfoPref1 = (ListPreference) findPreference("visible_info_1");
		if (visibleInfoPref1 != null)
		{
			visibleInfoPref1.setTitle(entries[visibleInfoIndexes.get(1)].toString());
			visibleInfoPref1.setEntries(entries);
			visibleInfoPref1.setEntryValues(entryValues);
			visibleInfoPref1.setIcon(R.drawable.visible_info_1);
			visibleInfoPref1.setValueIndex(visibleInfoIndexes.get(1));
			registerListPreference(visibleInfoPref1);
		}

		visibleInfoPref2 = (ListPreference) findPreference("visible_info_2");
		if (visibleInfoPref2 != null)
		{
			visibleInfoPref2.setTitle(entries[visibleInfoIndexes.get(2)].toString());
			visibleInfoPref2.setEntries(entries);
			visibleInfoPref2.setEntryValues(entryValues);
			visibleInfoPref2.setIcon(R.drawable.visible_info_2);
			visibleInfoPref2.setValueIndex(visibleInfoIndexes.get(2));
			registerListPreference(visibleInfoPref2);
		}

		visibleInfoPref3 = (ListPreference) findPreference("visible_info_3");
		if (visibleInfoPref3 != null)
		{
			visibleInfoPref3.setTitle(entries[visibleInfoIndexes.get(3)].toString());
			visibleInfoPref3.setEntries(entries);
			visibleInfoPref3.setEntryValues(entryValues);
			visibleInfoPref3.setIcon(R.drawable.visible_info_3);
			visibleInfoPref3.setValueIndex(visibleInfoIndexes.get(3));
			registerListPreference(visibleInfoPref3);
		}
	}

	@Override
	public boolean onListValueChanged(String key, String value, CharSequence summary)
	{
		// The key selects the slot: the value is parsed to an index, stored in visibleInfoIndexes,
		// and saved to native config, and the chosen caption becomes the title.
		switch (key)
		{
		case "visible_info_0":
			visibleInfoIndexes.set(0, Integer.valueOf(value));
			visibleInfoPref0.setSummary(""); // To show title without value.
			visibleInfoPref0.setTitle(summary);

			NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(0) + ".index", visibleInfoIndexes.get(0), false);
			break;
		case "visible_info_1":
			visibleInfoIndexes.set(1, Integer.valueOf(value));
			visibleInfoPref1.setSummary(""); // To show title without value.
			visibleInfoPref1.setTitle(summary);

			NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(1) + ".index", visibleInfoIndexes.get(1), false);
			break;
		case "visible_info_2":
			visibleInfoIndexes.set(2, Integer.valueOf(value));
			visibleInfoPref2.setSummary(""); // To show title without value.
			visibleInfoPref2.setTitle(summary);

			NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(2) + ".index", visibleInfoIndexes.get(2), false);
			break;
		case "visible_info_3":
			visibleInfoIndexes.set(3, Integer.valueOf(value));
			visibleInfoPref3.setSummary(""); // To show title without value.
			visibleInfoPref3.setTitle(summary);

			NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(3) + ".index", visibleInfoIndexes.get(3), false);
			break;
		}

		// Runs for every key, including ones no case matches, so any call writes the config file
		// and recreates the interface.
		NativeInterface.writeUserConfigFile();
		NativeInterface.recreateInterface();

		return true;
	}
}
