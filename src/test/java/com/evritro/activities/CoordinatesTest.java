package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.ui.CoordinatePickerFragment;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;
import com.evritro.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	static void setPickers(CoordinatePickerFragment field, String direction, int degrees, int minutes, int seconds) {
		field.orientationPicker.setValue(java.util.Arrays.asList(field.directions).indexOf(direction));
		field.degreesPicker.setValue(degrees);
		field.minutesPicker.setValue(minutes);
		field.secondsPicker.setValue(seconds);
	}

	@Test
	public void typedCoordinatesOpenTheMapOnThePlaceThere() {
		TestApp.located(50.081, 14.428);
		CoordinatesPicker picker = Robolectric.buildActivity(CoordinatesPicker.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// It opens on the device's position, north.
		CoordinatePickerFragment latitude = picker.retainedFragment.latitudeField;
		assertEquals("N", latitude.directions[latitude.orientationPicker.getValue()]);
		assertTrue(latitude.readCoordinate() > 0);

		// Sydney, 33°52'08" 151°12'33" E, lies outside the maps: refused with its message.
		setPickers(latitude, "N", 33, 52, 8);
		setPickers(picker.retainedFragment.longitudeField, "E", 151, 12, 33);
		picker.onOptionsItemSelected(new RoboMenuItem(4));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(picker.getSupportFragmentManager().findFragmentByTag("messageBox"));
		assertNull(shadowOf(picker).getNextStartedActivity());

		// degrees, minutes and seconds: 49°11'42" N, 16°36'24" E
		setPickers(picker.retainedFragment.latitudeField, "N", 49, 11, 42);
		setPickers(picker.retainedFragment.longitudeField, "E", 16, 36, 24);
		picker.onOptionsItemSelected(new RoboMenuItem(4));

		Intent map = shadowOf(picker).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("Brno", ((TargetItem) map.getParcelableExtra("targetItem")).description.name);
	}

	@Test
	public void typedAddressListsThePlacesThereAndAPickOpensTheMap() {
		AddressSeekerSearch search = Robolectric.buildActivity(AddressSeekerSearch.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressSeekerSearch.class).putExtra("selectedState", 1)).setup().get();
		search.searchView.setQuery("Karlova", false);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = search.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent map = shadowOf(search).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals(6, ((TargetItem) map.getParcelableExtra("targetItem")).id);
		assertEquals(3, map.getIntExtra("mapInterfaceType", 0));
	}
}
