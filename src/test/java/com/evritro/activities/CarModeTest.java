/*
 * Tests the car screens on the installed data. The car-connected screen waits for a disconnect
 * broadcast and then opens the map. The car interface shows a route's roadworks delay, a camera
 * ahead and a detour, and an electric car short of range gets a charging leg added to its route.
 * Routes and settings are set through NativeInterface, and each step idles the main looper or
 * polls with short sleeps until the app has done its work.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.actions.CarConnectedActivity;
import app.ui.BatteryRouteDialog;

import com.evritro.TestApp;
import com.evritro.common.CongestionItem;
import com.evritro.common.RouteInfo;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarModeTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	/** Idles until the view model of the car screen holds the stretches of the route. */
	static List<CongestionItem> stretches(Map map) throws InterruptedException {
		// Polls up to 200 times at 20 ms; if no stretch arrives it returns null or an empty list,
		// and callers then fail on get(0).
		List<CongestionItem> items = null;
		for (int i = 0; i < 200 && (items == null || items.isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			items = map.viewModel.congestionItems.getValue();
			Thread.sleep(20);
		}
		return items;
	}

	@Test
	public void theCarConnectedScreenStaysUntilTheCarDisconnectsAndThenOpensTheMap() {
		CarConnectedActivity screen = Robolectric.buildActivity(CarConnectedActivity.class).setup().get();
		assertFalse(screen.isFinishing());
		// Sent through LocalBroadcastManager, whose receivers only get broadcasts sent through it,
		// so the screen must listen there.
		LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.evritro.navigation.car.CAR_DISCONNECTED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(Map.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void carScreenHoldsTheRoadworksDelayACameraAheadAndADetourRoundTheRoadworks() throws Exception {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// From the car in Praha through Jihlava to Brno, with roadworks at Jihlava
		NativeInterface.setRoute(new int[] { 3, 2 }, 2, 11, false);
		// Guidance starts on the route just set; the car interface is then opened on it.
		NativeInterface.navigate();
		map.onProductOpened(app.base.InterfaceType.CAR_INTERFACE);
		List<CongestionItem> items = stretches(map);
		assertTrue(map.congestionBarFragment.isVisible());
		CongestionItem roadworks = items.get(0);
		assertEquals(6000, roadworks.delay);
		// The delay of the route is read in tenths of a second, as each stretch's: 10 minutes.
		assertEquals(6000, (int) map.viewModel.getDelay().getValue());
		// The D1 camera at Chodov lies ahead on the first stretch.
		assertEquals("D1 Praha Chodov", map.viewModel.getCameras().getValue().get(0).description.name);

		// In the congestion overview, the roadworks picked give a detour without them and their delay.
		map.onProductUpdated(app.base.InterfaceType.CONGESTION_OVERVIEW_INTERFACE, new Bundle(), true);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking the roadworks stretch asks for routes around it; idling a second lets their
		// result reach the fragment.
		map.congestionOverviewFragment.onItemClick(roadworks, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<? extends RouteInfo> detours = map.congestionOverviewFragment.routeInfos;
		assertEquals(1, detours.size());
		assertEquals(0, detours.get(0).delayInSeconds);
		// The detour must not use the roadworks' first segment.
		assertFalse(Arrays.stream(detours.get(0).segments).anyMatch(id -> id == roadworks.segment[0]));

		// Driving the detour leaves the roadworks' delay behind; the car screen comes back.
		TestApp.tap(map.findViewById(R.id.detour));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the detour is taken, the delay NativeInterface reports for the current route is 0,
		// as the detour's own delay was.
		assertEquals(0, NativeInterface.getDelayForCurrentRoute());
		TestApp.tap(map.findViewById(R.id.to_car));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.base.InterfaceType.CAR_INTERFACE, map.interfaceType);
	}

	@Test
	public void anElectricCarShortOfRangeGetsAChargerOnTheRoute() throws Exception {
		// These settings are stored before the map starts, so the route it plans uses them.
		NativeInterface.setConfigValueB("vehicle.electric.enabled", true, false);
		NativeInterface.setConfigValueI("vehicle.electric.battery_full_range", 300, false);
		NativeInterface.setConfigValueI("vehicle.electric.battery_level", 50, false);
		// To Brno through Parking Kobližná: 186 km, with 135 km of range.
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 9).putExtra("targetItem", NativeInterface.getTarget(2)));
		// Waits for a route variant, then adds the overview's target 11 as a waypoint before
		// tapping navigate.
		RouteFinderTest.waitForVariant(map);
		RouteFinderTest.addWaypointFromOverview(map, 11);
		TestApp.tap(map.findViewById(R.id.navigate));
		// The battery dialog belongs to the child manager of the fragment tagged "NavigationHost".
		BatteryRouteDialog battery = TestApp.shown(map.getSupportFragmentManager().findFragmentByTag("NavigationHost").getChildFragmentManager(), BatteryRouteDialog.class);
		((AlertDialog) battery.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 300 rounds of 20 ms, about six seconds, waiting for a leg with id 9 in the current
		// route; the assertion after it repeats the check, so a timeout fails the test.
		for (int i = 0; i < 300 && !NativeInterface.getCurrentRoute().stream().anyMatch(leg -> leg.id == 9); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(NativeInterface.getCurrentRoute().stream().anyMatch(leg -> leg.id == 9));
	}
}
