/*
 * Tests preference screens of SettingsActivity. Each test opens a category with showCategory,
 * finds its PreferenceFragmentCompat by the category tag and acts on a preference. It then reads
 * the result back through NativeInterface config getters or from the preference itself.
 * chooseFromList builds a fresh activity on every call, so calling it again with index -1 reads
 * what the earlier pick left stored, not what one screen holds in memory.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.route.settings.DesignSettingsFragment;

import com.evritro.TestApp;
import com.evritro.activities.settings.SettingsActivity;
import com.evritro.activities.settings.SettingsRoadsInRoute;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void designPreferenceWritesItsConfigValue() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		settings.showCategory("design");
		shadowOf(Looper.getMainLooper()).idle();
		DesignSettingsFragment design = (DesignSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("design");
		CheckBoxPreference streetNames = (CheckBoxPreference) design.findPreference("show_street_names");
		assertEquals(true, streetNames.isChecked());

		streetNames.performClick();
		// The test relies on the pause to have the checkbox value written to the config key read
		// next.
		controller.pause();
		assertEquals("false", NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.drawRoadNames"));
	}

	/** Opens the category's list setting and, unless index is -1, picks the row at index and presses OK where there is one. */
	static ListPreference chooseFromList(String category, String key, int index) {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.showCategory(category);
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag(category);
		ListPreference list = page.findPreference(key);
		if (index >= 0) {
			list.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The app's list dialog, or the library's, which closes on a pick.
			AlertDialog dialog = (AlertDialog) TestApp.shown(page.getParentFragmentManager(), DialogFragment.class).getDialog();
			// The row count must equal the preference's entries, so a dialog with missing or extra
			// rows fails before any pick.
			assertEquals(list.getEntries().length, dialog.getListView().getCount());
			dialog.getListView().performItemClick(null, index, index);
			// OK is pressed only when it is visible, so one helper serves both dialog kinds.
			if (dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// One second of looper time lets the dialog close and the value write settle before
			// the caller reads them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		return list;
	}

	@Test
	public void routeTypeDayNightThemeAndCameraAngleAreChosenFromTheirListsAndKept() {
		// Row 1 of route_type stores 3, both as the native route type and as the list value, so
		// the index and the stored value differ.
		chooseFromList("route", "route_type", 1);
		assertEquals(3, NativeInterface.getRouteType());
		assertEquals("3", chooseFromList("route", "route_type", -1).getValue());

		// From night to day (the day mode that the map also sets, so no screen is recreated).
		NativeInterface.setConfigValueS("themeTime", "night", false);
		// With themeTime set to night, map_mode reads value 1; picking row 0 writes day and value
		// 0.
		assertEquals("1", chooseFromList("design", "map_mode", -1).getValue());
		chooseFromList("design", "map_mode", 0);
		assertEquals("day", NativeInterface.getConfigValueS("themeTime"));
		assertEquals("0", chooseFromList("design", "map_mode", -1).getValue());

		chooseFromList("design", "camera_angle", 2);
		// Row 2 of camera_angle is kept as value 5.
		assertEquals("5", chooseFromList("design", "camera_angle", -1).getValue());

		// The language row names the picked language at once.
		assertEquals("Deutsch", chooseFromList("regional", "language", 2).getSummary().toString());
	}

	@Test
	public void anInfoPanelSlotShowsTheChosenInformationAsItsTitleAlone() {
		ListPreference slot = chooseFromList("info_panel", "visible_info_0", 1);
		assertEquals("Time of arrival", slot.getTitle().toString());
		// The chosen entry becomes the title and the summary is emptied; row 1 is stored as index
		// 1 in the first status slot key.
		assertEquals("", slot.getSummary().toString());
		assertEquals(1, NativeInterface.getConfigValueI("map2.layer.CStatusLayer.0.0.index"));
	}

	@Test
	public void aRoadsInRoutesRowNamesWhatItsMapAvoids() {
		// Ferries are avoided for the first map name before the screen is built, so its first row
		// describes that.
		NativeInterface.setAvoidFerries(NativeInterface.getAllMapNames()[0], true);
		SettingsRoadsInRoute roads = Robolectric.buildActivity(SettingsRoadsInRoute.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(roads.getString(R.string.Avoid_ferries), ((ListItem) roads.fragment.items2.get(0)).description.description);
	}

	@Test
	public void everyCategoryOpensItsPreferences() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Ten categories are shown in turn on the same activity; each fragment is found by a tag
		// equal to the category name.
		for (String category : new String[] {"info_panel", "design", "about_evritro", "regional", "ev_mode", "pois", "route", "sound",
				"truck_mode", "augmented_reality"}) {
			settings.showCategory(category);
			shadowOf(Looper.getMainLooper()).idle();
			PreferenceFragmentCompat shown = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag(category);
			assertTrue(category, shown.isResumed() && shown.getPreferenceScreen().getPreferenceCount() > 0);
			// Laid out, each row shows its title and summary.
			shown.getListView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			shown.getListView().layout(0, 0, 480, 800);
		}
	}
}
