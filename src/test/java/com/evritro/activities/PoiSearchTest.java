/*
 * Checks the POI list that Map shows on its car interface after onProductUpdated receives a class
 * under the selectedFc key. One test runs it near a fixed GPS position, the other while navigating
 * a set route. Both poll the main looper until the fragment's items2 count as loaded, then read
 * the first TargetItem. The position given to LocationProvider is process-wide, so it is cleared
 * after each test.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import app.base.InterfaceType;
import app.base.location.LocationProvider;
import app.ui.PoiSearchFragment;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@After
	public void forgetPosition() {
		LocationProvider.getInstance().onLocation(null);
	}

	@Test
	public void carScreenListsTheNearestPoisOfAClassWideningTheRadius() throws Exception {
		Location here = new Location("gps");
		here.setLatitude(50.0875);
		here.setLongitude(14.4213);
		LocationProvider.getInstance().onLocation(here);
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		Bundle petrolStations = new Bundle();
		petrolStations.putInt("selectedFc", 7311);
		map.onProductUpdated(InterfaceType.CAR_INTERFACE, petrolStations, false);
		PoiSearchFragment pois = map.searchPoiFragment;
		// Up to 200 rounds of idle plus a 20 ms sleep, about four seconds, lets background search
		// results reach the main thread; if they never load, get(0) below fails rather than the
		// loop.
		for (int i = 0; i < 200 && !TestApp.loaded(pois.items2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("Shell Smíchov", ((TargetItem) pois.items2.get(0)).description.name);
	}

	@Test
	public void whileNavigatingTheCarScreenListsThePoisOfAClassOnTheRoute() throws Exception {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// A route with one waypoint, id 3, is set and navigated before the class is sent, so the
		// search runs against an active route.
		NativeInterface.setRoute(new int[] { 3 }, 1, 11, false);
		NativeInterface.navigate();
		Bundle chargers = new Bundle();
		chargers.putInt("selectedFc", 7309);
		map.onProductUpdated(InterfaceType.CAR_INTERFACE, chargers, false);
		PoiSearchFragment pois = map.searchPoiFragment;
		for (int i = 0; i < 200 && !TestApp.loaded(pois.items2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		TargetItem charger = (TargetItem) pois.items2.get(0);
		assertEquals("Charging Jihlava", charger.description.name);
		assertTrue(charger.description.extra.endsWith(" km"));
		// A scroll asks for the next page, which goes on after the first: empty, as the one place was given.
		pois.loadMoreIfNeeded();
		// hasMore turning false marks the end of paging; the same four-second limit applies.
		for (int i = 0; i < 200 && pois.hasMore; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertFalse(pois.hasMore);
		assertEquals(1, pois.items2.size());
	}
}
