/*
 * Tests the car picker, whose next button must change the shown model and store it in the
 * "vehicle.car" setting, and the buildings screen, which first asks for a state, then steps
 * through that state's buildings and opens one on the map.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evritro.common.model.TargetItem;

import com.evritro.TestApp;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void nextModelIsShownAndPicked() {
		Cars cars = Robolectric.buildActivity(Cars.class).setup().get();
		// From the first model, next must show "Estate" and store 1 as the setting.
		cars.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Estate", cars.toolbar.getSubtitle().toString());
		assertEquals(1, NativeInterface.getConfigValueI("vehicle.car"));
	}

	@Test
	public void buildingsOfTheChosenStateAreBrowsedAndOneIsShownOnTheMap() {
		Buildings buildings = Robolectric.buildActivity(Buildings.class).setup().get();
		ShadowActivity shadow = shadowOf(buildings);
		// Creating the screen starts AddressSearchState at once, filtered to the single state 1.
		Intent picker = shadow.getNextStartedActivity();
		assertEquals(AddressSearchState.class.getName(), picker.getComponent().getClassName());
		assertEquals(Collections.singletonList(1), picker.getIntegerArrayListExtra("stateFilter"));

		// receiveResult hands the state choice back as a finished picker would; the subtitle then
		// shows that state's first building.
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedState", 1));
		assertEquals("Václavské náměstí", buildings.getSupportActionBar().getSubtitle().toString());
		buildings.findViewById(R.id.next).performClick();
		assertEquals("Náměstí Svobody", buildings.getSupportActionBar().getSubtitle().toString());

		// Menu item 1101 must start the map with the building as target 5.
		shadow.clickMenuItem(1101);
		Intent map = shadow.getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals(5, ((TargetItem) map.getParcelableExtra("targetItem")).id);
		assertEquals("Hatchback", NativeInterface.getRendererTargetName());
	}
}
