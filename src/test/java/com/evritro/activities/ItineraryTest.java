/*
 * Tests of the route's itinerary. With a route set through NativeInterface, the itinerary activity
 * lists the manoeuvres of both legs, and tapping one opens the map on it. Inside the map, the
 * itinerary fragment must stop its periodic refresh once the map is paused.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evritro.TestApp;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void manoeuvresOfEveryLegAreListedAndATapShowsOneOnTheMap() {
		// From the current position through Jihlava to Brno: both legs drive on and reach their end.
		NativeInterface.setRoute(new int[] { 3, 2 }, 2, 11, false);
		Itinerary itinerary = Robolectric.buildActivity(Itinerary.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		List<Object> steps = itinerary.recyclerFragment.items2;
		// Two steps per leg, each named after where its leg ends.
		assertEquals(4, steps.size());
		assertEquals(Arrays.asList("Jihlava", "Jihlava", "Brno", "Brno"), Arrays.asList(((ListItem) steps.get(0)).description.name,
				((ListItem) steps.get(1)).description.name, ((ListItem) steps.get(2)).description.name, ((ListItem) steps.get(3)).description.name));

		itinerary.onItemClicked((ListItem) steps.get(1));
		Intent intent = shadowOf(itinerary).getNextStartedActivity();
		assertEquals(Map.class.getName(), intent.getComponent().getClassName());
		// The map is asked for interface type 10.
		assertEquals(10, intent.getIntExtra("mapInterfaceType", 0));
		MapTest.start(intent);
		// The map now shows Jihlava, where a long press on its middle names the place.
		assertEquals("Jihlava", MapTest.placeAtTheMiddle(MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class))));
	}

	@Test
	public void theMapsItineraryStopsRefreshingWhileTheMapIsPaused() throws Exception {
		NativeInterface.setRoute(new int[] { 3, 2 }, 2, 11, false);
		org.robolectric.android.controller.ActivityController<Map> controller = Robolectric.buildActivity(Map.class,
				new Intent(RuntimeEnvironment.getApplication(), Map.class).putExtra("requestPermissions", false).putExtra("mapInterfaceType", 10)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		app.ui.ItineraryFragment itinerary = controller.get().itineraryFragment;
		// A refresh is loading when the map is paused.
		itinerary.refreshTask.run();
		controller.pause();
		// About 1 s of passes lets the in-flight load finish and post; even then no new refresh
		// may be queued on the handler.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(itinerary.handler.hasCallbacks(itinerary.refreshTask));
	}
}
