/*
 * Exercises the route finder on Map: planning to a target, starting navigation, route options,
 * waypoints added from a place overview, saving and reloading a route, optimizing and simulation.
 * Static helpers build the shared states. waitForVariant polls until the finder has a selected
 * variant, addWaypointFromOverview reopens Map on a place and picks a menu item in its overview,
 * and rowIds reads the waypoint editor's rows in order. The tests compare those ids, or
 * NativeInterface's current route, with expected lists, polling where the work ends in the
 * background.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.base.WaypointItem;
import app.ui.NavigationHost;
import app.ui.RouteOptionsDialogFragment;
import app.ui.TextInputDialogFragment;

import com.evritro.TestApp;
import com.evritro.common.BackgroundNavigationService;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	/** Idles the main looper until the route finder shows a variant, while the route is found in the background. */
	static NavigationHost waitForVariant(Map map) throws InterruptedException {
		// At most 200 rounds of 20 ms, about four seconds; idling before the check lets results
		// posted by the background work reach the fragment.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (map.routeFinderFragment.selectedVariant != null)
				return map.routeFinderFragment;
			Thread.sleep(20);
		}
		throw new AssertionError("no route variant");
	}

	/** A route to Brno, then Jihlava added as a waypoint from its overview: the waypoint editor opens. */
	static Map routeToBrnoWithJihlavaAddedAsWaypoint() throws InterruptedException {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 9).putExtra("targetItem", NativeInterface.getTarget(2)));
		waitForVariant(map);
		addWaypointFromOverview(map, 3);
		return map;
	}

	/** Opens the overview of the place and adds it to the route from there. */
	static void addWaypointFromOverview(Map map, int id) {
		// The intent goes to the running Map through onNewIntent instead of building another
		// activity, so the fields read afterwards belong to the same instance.
		map.onNewIntent(new Intent(map, Map.class).putExtra("mapInterfaceType", 3).putExtra("targetItem", NativeInterface.getTarget(id)));
		shadowOf(Looper.getMainLooper()).idle();
		map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1109));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Integer> rowIds(Map map) {
		List<Integer> ids = new java.util.ArrayList<>();
		// Rows include the start row, id 0 in the expected lists, ahead of the waypoints and the
		// target.
		for (WaypointItem row : map.routeFinderFragment.waypointsFragment.items2)
			ids.add(row.id);
		return ids;
	}

	/** Idles until the route is found again, then checks it runs through Jihlava to Brno. */
	static void assertRouteRunsThroughJihlavaToBrno() throws InterruptedException {
		// A count under 2 means the recomputed route is not ready; after four seconds the
		// assertion below runs anyway.
		for (int i = 0; i < 200 && NativeInterface.getWaypointsCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List<RouteWaypointItem> route = NativeInterface.getCurrentRoute();
		assertEquals(Arrays.asList(3, 2), Arrays.asList(route.get(0).id, route.get(1).id));
	}

	@Test
	public void routeToATargetShowsTimeAndDistanceAndStartsNavigation() throws Exception {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 9).putExtra("targetItem", NativeInterface.getTarget(2)));
		NavigationHost finder = waitForVariant(map);
		assertTrue(finder.timeView.getText().length() > 0);
		assertTrue(finder.distanceView.getText().toString().contains("km"));

		map.findViewById(R.id.navigate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NativeInterface.isNavigating());
		// Starting navigation must also start BackgroundNavigationService; getNextStartedService
		// hands back the earliest start not yet consumed.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals(BackgroundNavigationService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void routeOptionsOpenWithATabForEachMapOfTheRoute() throws Exception {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 9).putExtra("targetItem", NativeInterface.getTarget(2)));
		NavigationHost finder = waitForVariant(map);
		finder.onOptionsItemSelected(new RoboMenuItem(1007));
		shadowOf(Looper.getMainLooper()).idle();
		RouteOptionsDialogFragment options = (RouteOptionsDialogFragment) finder.getChildFragmentManager().findFragmentByTag("FragmentRouteOptionsDialog");
		assertTrue(options.getDialog().isShowing());
		// The tab count must equal the number of map names the selected variant covers, so a
		// one-map route expects one tab.
		assertEquals(finder.selectedVariant.routeInfo.mapNames.size(), options.tabLayout.getTabCount());
		assertNotNull(options.tabLayout.getTabAt(0).getIcon());
	}

	@Test
	public void aPlaceAddedAsWaypointGoesBeforeTheTargetAndTheRouteRunsThroughIt() throws Exception {
		Map map = routeToBrnoWithJihlavaAddedAsWaypoint();
		// The added place lands between start row 0 and target 2, not after the target.
		assertEquals(Arrays.asList(0, 3, 2), rowIds(map));
		// The editor offers its "+" menu to add more, though the variants hid its button.
		assertTrue(map.routeFinderFragment.fabMenu.isShown() && !map.routeFinderFragment.fabMenu.isMenuButtonHidden());

		map.findViewById(R.id.navigate).performClick();
		assertRouteRunsThroughJihlavaToBrno();
	}

	@Test
	public void aSavedRouteLoadsWithItsWaypointsInOrder() throws Exception {
		Map map = routeToBrnoWithJihlavaAddedAsWaypoint();
		NavigationHost finder = map.routeFinderFragment;
		finder.onOptionsItemSelected(new RoboMenuItem(1003));
		shadowOf(Looper.getMainLooper()).idle();
		TextInputDialogFragment name = (TextInputDialogFragment) finder.getChildFragmentManager().findFragmentByTag("saveWaypoints");
		AlertDialog dialog = (AlertDialog) name.getDialog();
		((EditText) dialog.findViewById(R.id.text_box)).setText("Trip");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		NativeInterface.stopNavigation();
		Routes routes = Robolectric.buildActivity(Routes.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListItem trip = ((ListItem[]) NativeInterface.getRoutes())[0];
		assertEquals("Trip", trip.description.name);
		routes.onItemClicked(trip);
		// The result that Routes set on click is delivered by hand to onActivityResult, with
		// request code 6 and RESULT_OK.
		finder.waypointsFragment.onActivityResult(6, Activity.RESULT_OK, shadowOf(routes).getResultIntent());
		// Only rows 1 and 2 are compared, leaving out the start row.
		assertEquals(Arrays.asList(3, 2), rowIds(map).subList(1, 3));
		assertRouteRunsThroughJihlavaToBrno();
	}

	@Test
	public void optimizingReordersTheWaypointsToTheShortestTour() throws Exception {
		TestApp.located(50.0875, 14.4213);
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 9).putExtra("targetItem", NativeInterface.getTarget(11)));
		waitForVariant(map);
		for (int id : new int[] {1, 2, 6})
			addWaypointFromOverview(map, id);
		assertEquals(Arrays.asList(0, 1, 2, 6, 11), rowIds(map));
		// The menu offers it only to an activated licence, which stays refused: the entry is called behind it.
		map.routeFinderFragment.onOptionsItemSelected(new RoboMenuItem(1008));
		// Polls until the order reads 0, 1, 6, 2, 11: waypoint 6 moves ahead of 2 while the start
		// and target stay at the ends.
		for (int i = 0; i < 200 && !rowIds(map).equals(Arrays.asList(0, 1, 6, 2, 11)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Arrays.asList(0, 1, 6, 2, 11), rowIds(map));
	}

	@Test
	public void simulationDrivesTheRouteAndShowsItsButtons() throws Exception {
		TestApp.located(50.0875, 14.4213);
		Map map = routeToBrnoWithJihlavaAddedAsWaypoint();
		// In the waypoint editor: Simulation makes the current position the route's start.
		map.routeFinderFragment.onOptionsItemSelected(new RoboMenuItem(1004));
		shadowOf(Looper.getMainLooper()).idle();
		// The version is captured before the tap, so the loop can wait for the recomputed route.
		int version = NativeInterface.getRouteVersion();
		TestApp.tap(map.findViewById(R.id.navigate));
		for (int i = 0; i < 200 && NativeInterface.getRouteVersion() == version; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		waitForVariant(map);
		TestApp.tap(map.findViewById(R.id.navigate));
		// The second tap on navigate starts the drive; isSimulating is checked only once
		// navigation has begun.
		for (int i = 0; i < 200 && !NativeInterface.isNavigating(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(NativeInterface.isSimulating());
		// Advances the looper clock one second, so delayed posted work runs before the simulation
		// buttons are checked.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(map.findViewById(R.id.simulation_start).isShown());
		assertTrue(map.findViewById(R.id.simulation_speed).isShown());
	}
}
