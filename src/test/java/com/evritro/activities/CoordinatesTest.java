package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ui.CoordinatePickerFragment;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		CoordinatesPicker picker = Robolectric.buildActivity(CoordinatesPicker.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// degrees, minutes and seconds: 49°11'42" N, 16°36'24" E
		setPickers(picker.retainedFragment.latitudeField, "N", 49, 11, 42);
		setPickers(picker.retainedFragment.longitudeField, "E", 16, 36, 24);
		picker.onOptionsItemSelected(new RoboMenuItem(4));

		Intent map = shadowOf(picker).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("Brno", ((TargetItem) map.getParcelableExtra("targetItem")).description.name);
	}
}
