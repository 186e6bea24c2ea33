/*
 * Builds the points-of-interest settings: a home target, three quick bar slots and a search
 * radius. Quick bar sections 0 and 1 get adapters of finder feature classes, and section 2 gets an
 * adapter of one collection's members; each adapter also sets its preference's icon and text from
 * the configured class. onDisplayPreferenceDialog hands the current adapter to a cached list
 * dialog. The pick returns through onListValueChanged into applyFeatureClassChoice, which saves a
 * numeric class or opens a custom filter dialog. The radius goes through DistanceSeekBarDialog and
 * onSeekValueChanged, and the home target through MenuFindTarget and onActivityResult.
 */
package app.route.settings;

import androidx.preference.PreferenceDialogFragmentCompat;
import app.ui.PoiFilterDialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.base.ChoiceListAdapter;
import app.base.SelectableItem;
import app.installer.InstallerConfig;

import com.evritro.activities.MenuFindTarget;
import com.evritro.activities.settings.SettingsInternalPoisInMap;
import com.evritro.activities.settings.SettingsPoiMap;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays preferences related to POI.
 */
public class PoiSettingsFragment extends BasePreferenceFragment
{
	/**
	 * Its summary shows the home target's name and address, set on creation and again after a
	 * target is picked.
	 */
	public Preference homeTargetPref;

	/**
	 * Rebuilt by refreshQuickBarAdapter after each numeric pick; onListValueChanged reads their
	 * items, so each must exist before its dialog can return a value.
	 */
	public ChoiceListAdapter poiCollection1Adapter;
	public ChoiceListAdapter poiCollection2Adapter;
	public ChoiceListAdapter petrolStationAdapter;

	/**
	 * Created on first display and reused; each display first passes in the current adapter, so a
	 * rebuilt adapter reaches the dialog on its next opening.
	 */
	public PreferenceListDialogFragment poiCollection1Dialog;
	public PreferenceListDialogFragment poiCollection2Dialog;
	public PreferenceListDialogFragment petrolStationDialog;
	public DistanceSeekBarDialog radiusDialog;

	// All preferences that don't use the default dialog style
	public DialogPreference poiCollection1Pref = null;
	public DialogPreference poiCollection2Pref = null;
	public DialogPreference petrolStationPref = null;
	public DialogPreference radiusPref = null;

	/**
	 * Prepare adapter for feature class descriptions.
	 *
	 * @param preference      Preference whose icon and text are updated from the selected item.
	 * @param quickBarSection Section related to this adapter.
	 */
	public final ChoiceListAdapter buildFeatureClassAdapter(DialogPreference preference, int quickBarSection)
	{
		// Lists every finder feature class, then a trailing Custom item; each class item's extra
		// holds its id as text, the numeric form applyFeatureClassChoice parses.
		ArrayList<SelectableItem> data = new ArrayList<>();

		int fcValue = NativeInterface.getQuickBarFeatureClass(quickBarSection);
		String customSearch = NativeInterface.getConfigValueS("profile.quick_bar.searchFilter." + String.valueOf(quickBarSection));
		// A non-empty filter marks the slot as a custom search: the matching class still sets the
		// icon and title, but the title gets the filter in parentheses, for example "<name> (abc)"
		// for filter "abc", and Custom is checked instead of the class.
		boolean banks = !customSearch.equals("");

		final List<ListItem> descs = NativeInterface.getFeatureClassesForFinder(true);
		for (ListItem desc : descs)
		{
			SelectableItem si = new SelectableItem(desc);
			// getIdentifier returns 0 when no drawable named fc_icon_<id> exists, which is why the
			// icon is only applied when the id is above 0.
			int imgid = getResources().getIdentifier("drawable/fc_icon_" + desc.id, "drawable",
				getActivity().getPackageName());
			si.setIconResourceId(imgid);
			si.description.extra = String.valueOf(si.id);

			if (si.id == fcValue)
			{
				if (si.getIconResourceId() > 0)
				{
					preference.setIcon(si.getIconResourceId());
				}

				if (banks)
				{
					preference.setTitle(si.description.name + " (" + customSearch + ")");
				}
				else
				{
					si.checked = true;
					preference.setTitle(si.description.name);
				}
			}
			data.add(si);
		}

		// Custom has id 0 and extra "CUSTOM_PREFIX_IDENTIFICATION", the marker
		// applyFeatureClassChoice tests for and leaves out of the custom dialog's list.
		SelectableItem customSearchSelect = new SelectableItem(new ListItem(0, //
																			new ListItem.Description(getString(R.string.Custom), "", "CUSTOM_PREFIX_IDENTIFICATION"))); //
		customSearchSelect.checked = banks;
		data.add(customSearchSelect);

		return new ChoiceListAdapter(getActivity(), R.layout.list_item_single_choose, data);
	}

	/**
	 * Prepare adapter for feature class collection descriptions.
	 *
	 * @param preference      Preference whose icon and text are updated from the selected item.
	 * @param quickBarSection Section related to this adapter.
	 */
	public final ChoiceListAdapter buildCollectionAdapter(DialogPreference preference, int quickBarSection)
	{
		ArrayList<SelectableItem> data = new ArrayList<>();

		int fcValue = NativeInterface.getQuickBarFeatureClass(quickBarSection);
		String customSearch = NativeInterface.getConfigValueS("profile.quick_bar.searchFilter." + String.valueOf(quickBarSection));
		boolean banks = !customSearch.equals("");

		// Same selection rules as buildFeatureClassAdapter, but the list starts with an All item
		// whose id is 15006, the same id whose collection members follow. The preference's
		// summary, not its title, is updated.
		SelectableItem si = new SelectableItem(new ListItem(15006, //
															new ListItem.Description(getString(R.string.___All___)))); //
		int imgid = getResources().getIdentifier("drawable/fc_icon_" + si.id, "drawable",
			getActivity().getPackageName());
		si.setIconResourceId(imgid);
		si.description.extra = String.valueOf(si.id);

		if (si.id == fcValue)
		{
			if (si.getIconResourceId() > 0)
			{
				preference.setIcon(si.getIconResourceId());
			}

			if (banks)
			{
				preference.setSummary(si.description.name + " (" + customSearch + ")");
			}
			else
			{
				si.checked = true;
				preference.setSummary(si.description.name);
			}
		}
		data.add(si);

		final List<ListItem> descs = NativeInterface.getFeatureClassCollectionMembers(15006);
		for (ListItem desc : descs)
		{
			si = new SelectableItem(desc);
			imgid = getResources().getIdentifier("drawable/fc_icon_" + desc.id, "drawable",
				getActivity().getPackageName());
			si.setIconResourceId(imgid);
			si.description.extra = String.valueOf(si.id);

			if (si.id == fcValue)
			{
				if (si.getIconResourceId() > 0)
				{
					preference.setIcon(si.getIconResourceId());
				}

				if (banks)
				{
					preference.setSummary(si.description.name + " (" + customSearch + ")");
				}
				else
				{
					si.checked = true;
					preference.setSummary(si.description.name);
				}
			}
			data.add(si);
		}

		SelectableItem customSearchSelect = new SelectableItem(new ListItem(0, //
																			new ListItem.Description(getString(R.string.Custom), "", "CUSTOM_PREFIX_IDENTIFICATION"))); //
		customSearchSelect.checked = banks;
		data.add(customSearchSelect);

		return new ChoiceListAdapter(getActivity(), R.layout.list_item_single_choose, data);
	}

	/**
	 * @param quickBarSection Section which is related to updating list adapter.
	 */
	public final void refreshQuickBarAdapter(int quickBarSection)
	{
		// Sections 0 and 1 get feature class adapters and section 2 gets a collection adapter;
		// other sections, or a missing preference, leave the fields as they are.
		switch (quickBarSection)
		{
		case 0:
			if (poiCollection1Pref != null)
			{
				poiCollection1Adapter = buildFeatureClassAdapter(poiCollection1Pref, quickBarSection);
			}
			break;
		case 1:
			if (poiCollection2Pref != null)
			{
				poiCollection2Adapter = buildFeatureClassAdapter(poiCollection2Pref, quickBarSection);
			}
			break;
		case 2:
			if (petrolStationPref != null)
			{
				petrolStationAdapter = buildCollectionAdapter(petrolStationPref, quickBarSection);
			}
			break;
		}
	}

	/**
	 * Show dialog for inserting custom search filter and update quick bar.
	 * @param quickBarSection Section on which modified item is set.
	 * @param values List of available feature classes (for displaying in dialog).
	 * @param value custom feature class to change (can have one of native custom prefix identifications).
	 */
	public final void applyFeatureClassChoice(int quickBarSection, List<SelectableItem> values, String value)
	{
		// The custom marker opens PoiFilterDialogFragment with the slot number and every offered
		// item except Custom; its positive button goes to a ValueSelectClickListener for the same
		// section.
		if (value.equals("CUSTOM_PREFIX_IDENTIFICATION"))
		{
			ArrayList items = new ArrayList();

			// no custom
			for (ListItem item : values)
			{
				if (item.description.extra.contains("CUSTOM_PREFIX_IDENTIFICATION"))
				{
					continue;
				}
				items.add(item);
			}

			PoiFilterDialogFragment dialog = new PoiFilterDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("configurableQuickBarSlot", quickBarSection);
			bundle.putParcelableArrayList("spinnerItems", items);
			dialog.setArguments(bundle);
			dialog.positiveListener = new ValueSelectClickListener(this, quickBarSection);
			dialog.show(getActivity().getFragmentManager(), null);
		}
		else
		{
			// A numeric value becomes the slot's feature class, and the custom filter is cleared
			// before the rebuild because the adapter reads the filter to decide which item to
			// check. For example, "12" on section 1 sets class 12 and rebuilds
			// poiCollection2Adapter. A value that is neither numeric nor the marker is caught and
			// changes nothing.
			try
			{
				int seekValue = Integer.valueOf(value);
				NativeInterface.setQuickBarFeatureClass(quickBarSection, seekValue);
				NativeInterface.setConfigValueS("profile.quick_bar.searchFilter." + String.valueOf(quickBarSection), "", false);
				refreshQuickBarAdapter(quickBarSection);
			}
			catch (NumberFormatException ex)
			{}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Canceled results are ignored before data is read.
		if (resultCode == Activity.RESULT_CANCELED)
		{
			return;
		}

		switch (requestCode)
		{
		case 1:
		{
			// Request 1 comes from the home_target click; a missing target, or one with id 0,
			// leaves the saved home target and summary unchanged.
			TargetItem t = data.getParcelableExtra("targetItem");
			if (t != null && t.id != 0)
			{
				NativeInterface.saveTarget(t, 22);
				homeTargetPref.setSummary(t.getNameWithAddress());
			}
			break;
		}
		}
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference)
	{
		PreferenceDialogFragmentCompat dialogFragment = null;

		// Each quick bar key reuses its cached dialog loaded with the latest adapter; keys with no
		// case fall through with no dialog chosen.
		switch (preference.getKey())
		{
		case "POI_collection_1":
			if (poiCollection1Dialog == null)
			{
				poiCollection1Dialog = PreferenceListDialogFragment.newInstance(preference.getKey());
			}
			poiCollection1Dialog.setItems(poiCollection1Adapter);
			dismissDialog(poiCollection1Dialog);
			dialogFragment = poiCollection1Dialog;
			break;
		case "POI_collection_2":
			if (poiCollection2Dialog == null)
			{
				poiCollection2Dialog = PreferenceListDialogFragment.newInstance(preference.getKey());
			}
			poiCollection2Dialog.setItems(poiCollection2Adapter);
			dismissDialog(poiCollection2Dialog);
			dialogFragment = poiCollection2Dialog;
			break;
		case "type_of_petrol_station":
			if (petrolStationDialog == null)
			{
				petrolStationDialog = PreferenceListDialogFragment.newInstance(preference.getKey());
			}
			petrolStationDialog.setItems(petrolStationAdapter);
			dismissDialog(petrolStationDialog);
			dialogFragment = petrolStationDialog;
			break;
		case "radius_seek_bar":
			if (radiusDialog == null)
			{
				String key = preference.getKey();
				DistanceSeekBarDialog dialog = new DistanceSeekBarDialog();
				Bundle bundle = new Bundle(1);
				bundle.putString("key", key);
				dialog.setArguments(bundle);
				radiusDialog = dialog;
			}
			// The seek bar covers 5 to 50, with progress counted from the minimum: a stored radius
			// of 1500000 divides to 15, giving progress 10. seekBar may still be null, so
			// savedProgress keeps the value in that case.
			radiusDialog.minValue = 5;
			radiusDialog.maxValue = 50;
			int radius = NativeInterface.getConfigValueI("profile.POISearchRadius") / 100000;
			int progress = radiusDialog.savedProgress = radius - radiusDialog.minValue;
			SeekBar seekBar = radiusDialog.seekBar;
			if (seekBar != null)
			{
				seekBar.setProgress(progress);
			}
			radiusDialog.title = getString(R.string.Larger_radius_can_cause_performance_slowdown);
			dialogFragment = radiusDialog;
			if (dialogFragment != null)
			{
				radiusDialog.listener = new DistanceValueChangeHandler(this);
			}
			break;
		}

		// Any ListPreference, whatever its key, gets a fresh PreferenceListDialogFragment that
		// replaces a dialog picked above.
		if (preference instanceof ListPreference)
		{
			dialogFragment = PreferenceListDialogFragment.newInstance(preference.getKey());
		}

		// Preferences with no dialog chosen fall back to the default handling.
		if (dialogFragment != null)
		{
			dialogFragment.setTargetFragment(this, 0);
			dialogFragment.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
		}
		else
		{
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		addPreferencesFromResource(R.xml.preference_pois);
		this.titleResId = R.string.Points_of_interest;

		homeTargetPref = findPreference("home_target");
		if (homeTargetPref != null)
		{
			// The summary is set only for a positive target id that resolves to a target; the
			// click handler is registered either way.
			int targetId = NativeInterface.getHomeTarget();
			if (targetId > 0)
			{
				TargetItem homeTarget = NativeInterface.getTarget(targetId);
				if (homeTarget != null)
				{
					homeTargetPref.setSummary(homeTarget.getNameWithAddress());
				}
			}
			registerClickPreference(homeTargetPref);
		}
		Preference poisInMap = findPreference("pois_in_map");
		if (poisInMap != null)
		{
			registerClickPreference(poisInMap);
		}
		Preference internalPoisInMap = findPreference("internal_pois_in_map");
		if (internalPoisInMap != null)
		{
			registerClickPreference(internalPoisInMap);
		}

		// Adapters are built here so their icons and texts show before any dialog opens, and so
		// onListValueChanged finds items to read.
		poiCollection1Pref = (DialogPreference) findPreference("POI_collection_1");
		if (poiCollection1Pref != null)
		{
			poiCollection1Adapter = buildFeatureClassAdapter(poiCollection1Pref, 0);
		}
		dismissDialog(poiCollection1Dialog);

		poiCollection2Pref = (DialogPreference) findPreference("POI_collection_2");
		if (poiCollection2Pref != null)
		{
			poiCollection2Adapter = buildFeatureClassAdapter(poiCollection2Pref, 1);
		}
		dismissDialog(poiCollection2Dialog);

		petrolStationPref = (DialogPreference) findPreference("type_of_petrol_station");
		if (petrolStationPref != null)
		{
			petrolStationAdapter = buildCollectionAdapter(petrolStationPref, 2);
		}
		dismissDialog(petrolStationDialog);

		radiusPref = (DialogPreference) findPreference("radius_seek_bar");
		if (radiusPref != null)
		{
			// The stored radius divided by 100000 is shown as a kilometre count through the plural
			// resource, so 1 and 10 can take different wording.
			int radius = NativeInterface.getConfigValueI("profile.POISearchRadius") / 100000;
			radiusPref.setSummary(InstallerConfig.appContext.getResources()
										 .getQuantityString(R.plurals.distanceInKilometers, radius, radius));
			// A dialog kept from an earlier creation gets a handler bound to this fragment
			// instance.
			if (radiusDialog != null)
				radiusDialog.listener = new DistanceValueChangeHandler(this);
		}
	}

	/**
	 * Writes the native user config file; the seek handler changes config without writing the file
	 * itself.
	 */
	@Override
	public void saveSettings()
	{
		/*
		 * Save all data.
		 */
		NativeInterface.writeUserConfigFile();
	}

	@Override
	public boolean onSeekValueChanged(String key, int value)
	{
		boolean res = true;

		switch (key)
		{
		case "radius_seek_bar":
			// The seek value is in the same unit as the summary and is stored times 100000, the
			// inverse of the division used for display: 20 is stored as 2000000.
			NativeInterface.setConfigValueI("profile.POISearchRadius", value * 100000, false);
			radiusPref.setSummary(InstallerConfig.appContext.getResources()
										 .getQuantityString(R.plurals.distanceInKilometers, value, value));
			break;
		}

		return res;
	}

	@Override
	public boolean onListValueChanged(String key, String value, CharSequence summary)
	{
		boolean res = true;

		// Each quick bar key maps to its section and its adapter's items; other keys are ignored
		// and still return true.
		switch (key)
		{
		case "POI_collection_1":
			applyFeatureClassChoice(0, poiCollection1Adapter.items, value);
			break;
		case "POI_collection_2":
			applyFeatureClassChoice(1, poiCollection2Adapter.items, value);
			break;
		case "type_of_petrol_station":
			applyFeatureClassChoice(2, petrolStationAdapter.items, value);
			break;
		}

		return res;
	}

	@Override
	public void onPreferenceClick(String key)
	{
		/* Request codes of started activities are handled
		 * at onActivityResult.
		 */
		switch (key)
		{
		// Opens MenuFindTarget in choose mode under request code 1, which onActivityResult
		// expects; the other two keys open their screens with a delayed slide animation.
		case "home_target":
			Intent intent = new Intent(getActivity().getApplicationContext(), MenuFindTarget.class);
			intent.putExtra("targetChoose", true);
			startActivityForResult(intent, 1);
			break;
		case "pois_in_map":
			startActivity(new Intent(getActivity(), SettingsPoiMap.class));
			getActivity().overridePendingTransition(R.anim.delayed_right_slide_in, R.anim.delayed_right_slide_out);
			break;
		case "internal_pois_in_map":
			startActivity(new Intent(getActivity(), SettingsInternalPoisInMap.class));
			getActivity().overridePendingTransition(R.anim.delayed_right_slide_in, R.anim.delayed_right_slide_out);
			break;
		}
	}
}
