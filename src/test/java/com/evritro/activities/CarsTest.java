package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evritro.TestApp;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void nextModelIsShownAndPicked() {
		Cars cars = Robolectric.buildActivity(Cars.class).setup().get();
		cars.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Estate", cars.toolbar.getSubtitle().toString());
		assertEquals(1, NativeInterface.getConfigValueI("vehicle.car"));
	}
}
