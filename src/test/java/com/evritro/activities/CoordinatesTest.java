/*
 * Tests two ways of picking a place. Coordinates typed in degrees, minutes and seconds open the
 * map on the place there, or are refused with a message when the point lies outside the maps. An
 * address search goes from city to street to house number, and back and recreation keep the stage
 * and its text. Helpers set the pickers, type into the search view, read the current stage and
 * list its item names, idling the main looper so stage changes are in place before checks.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ui.CoordinatePickerFragment;
import app.ui.HouseNumberSearchFragment;
import app.ui.TargetSearchFragment2;
import app.ui.TargetSearchFragment3;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	static void setPickers(CoordinatePickerFragment field, String direction, int degrees, int minutes, int seconds) {
		// The direction is set by its index in the field's directions; a direction not in them
		// gives indexOf's -1.
		field.orientationPicker.setValue(java.util.Arrays.asList(field.directions).indexOf(direction));
		field.degreesPicker.setValue(degrees);
		field.minutesPicker.setValue(minutes);
		field.secondsPicker.setValue(seconds);
	}

	@Test
	public void typedCoordinatesOpenTheMapOnThePlaceThere() {
		// The fix stays only until the next test's start, so it does not reach other tests.
		TestApp.located(50.081, 14.428);
		CoordinatesPicker picker = Robolectric.buildActivity(CoordinatesPicker.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// It opens on the device's position, north.
		CoordinatePickerFragment latitude = picker.retainedFragment.latitudeField;
		assertEquals("N", latitude.directions[latitude.orientationPicker.getValue()]);
		// Positive for this northern fix.
		assertTrue(latitude.readCoordinate() > 0);

		// Sydney, 33°52'08" 151°12'33" E, lies outside the maps: refused with its message.
		setPickers(latitude, "N", 33, 52, 8);
		setPickers(picker.retainedFragment.longitudeField, "E", 151, 12, 33);
		picker.onOptionsItemSelected(new RoboMenuItem(4));
		// With the refused point, item 4 must show a dialog tagged "messageBox" and start nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(picker.getSupportFragmentManager().findFragmentByTag("messageBox"));
		assertNull(shadowOf(picker).getNextStartedActivity());

		// degrees, minutes and seconds: 49°11'42" N, 16°36'24" E
		setPickers(picker.retainedFragment.latitudeField, "N", 49, 11, 42);
		setPickers(picker.retainedFragment.longitudeField, "E", 16, 36, 24);
		// 49°11'42" is 49 + 11/60 + 42/3600 ≈ 49.195 degrees and 16°36'24" is ≈ 16.607 degrees;
		// the map's target there must be named Brno.
		picker.onOptionsItemSelected(new RoboMenuItem(4));

		Intent map = shadowOf(picker).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("Brno", ((TargetItem) map.getParcelableExtra("targetItem")).description.name);
	}

	static FragmentRecyclerView<TargetItem, ?, ?> stage(AddressSeekerSearch search) {
		// Idling first lets a pending stage change commit, so the fragment in search_stage is the
		// current stage.
		shadowOf(Looper.getMainLooper()).idle();
		return (FragmentRecyclerView<TargetItem, ?, ?>) search.getSupportFragmentManager().findFragmentById(R.id.search_stage);
	}

	static void type(AddressSeekerSearch search, String text) {
		// submit is false, so only the text changes; the stage's list follows it after idling.
		search.searchView.setQuery(text, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> names(FragmentRecyclerView<TargetItem, ?, ?> list) {
		List<String> names = new ArrayList<>();
		for (TargetItem item : list.items2)
			names.add(item.description.name);
		return names;
	}

	@Test
	public void anAddressIsFoundByItsCityThenStreetThenHouseNumber() {
		MenuFindTarget menu = Robolectric.buildActivity(MenuFindTarget.class).setup().get();
		menu.onMenuItemSelected(4);
		ActivityController<AddressSeekerSearch> controller = Robolectric.buildActivity(AddressSeekerSearch.class, shadowOf(menu).getNextStartedActivity()).setup();
		AddressSeekerSearch search = controller.get();
		assertFalse(search.searchView.isIconified());

		// A text that matches no city shows the stage's empty message.
		type(search, "xyz");
		// An unmatched text leaves the city stage with no rows and its empty view showing
		// No_targets_found_.
		assertTrue(stage(search) instanceof TargetSearchFragment2);
		assertTrue(stage(search).items2.isEmpty());
		assertEquals(search.getString(R.string.No_targets_found_), ((TextView) stage(search).getView().findViewById(R.id.empty)).getText().toString());

		type(search, "pra");
		assertEquals(Arrays.asList("Praha"), names(stage(search)));
		((TargetSearchFragment2) stage(search)).onItemClicked(stage(search).items2.get(0));
		assertTrue(stage(search) instanceof TargetSearchFragment3);
		type(search, "kar");
		assertEquals(Arrays.asList("Karlova"), names(stage(search)));

		// Back brings the city stage with the text typed there.
		search.onBackPressed();
		assertTrue(stage(search) instanceof TargetSearchFragment2);
		assertEquals("pra", search.searchView.getQuery().toString());
		assertEquals(Arrays.asList("Praha"), names(stage(search)));

		((TargetSearchFragment2) stage(search)).onItemClicked(stage(search).items2.get(0));
		type(search, "kar");
		// A recreated screen keeps its stage and the city's streets.
		search = controller.recreate().get();
		assertEquals(Arrays.asList("Karlova"), names(stage(search)));
		((TargetSearchFragment3) stage(search)).onItemClicked(stage(search).items2.get(0));
		assertTrue(stage(search) instanceof HouseNumberSearchFragment);
		// Before any text the house stage lists all of Karlova's numbers; typing "3" leaves only
		// Karlova 3.
		assertEquals(Arrays.asList("Karlova 1", "Karlova 3"), names(stage(search)));
		type(search, "3");
		assertEquals(Arrays.asList("Karlova 3"), names(stage(search)));
		((HouseNumberSearchFragment) stage(search)).onItemClicked(stage(search).items2.get(0));

		Intent map = shadowOf(search).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals(14, ((TargetItem) map.getParcelableExtra("targetItem")).id);
		assertEquals(3, map.getIntExtra("mapInterfaceType", 0));
	}
}
