package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evritro.TestApp;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void manoeuvresOfTheRouteAreListedAndATapShowsOneOnTheMap() {
		NativeInterface.setRoute(new int[] { 1, 3, 2 }, 3, 11, true);
		Itinerary itinerary = Robolectric.buildActivity(Itinerary.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(itinerary.recyclerFragment.items2.isEmpty());
		ListItem first = (ListItem) itinerary.recyclerFragment.items2.get(0);
		assertEquals("Jihlava", first.description.name);

		itinerary.onItemClicked(first);
		Intent map = shadowOf(itinerary).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals(10, map.getIntExtra("mapInterfaceType", 0));
	}
}
