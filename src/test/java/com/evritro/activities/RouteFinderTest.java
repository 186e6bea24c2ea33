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
		map.onNewIntent(new Intent(map, Map.class).putExtra("mapInterfaceType", 3).putExtra("targetItem", NativeInterface.getTarget(3)));
		shadowOf(Looper.getMainLooper()).idle();
		map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1109));
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	/** Idles until the route is found again, then checks it runs through Jihlava to Brno. */
	static void assertRouteRunsThroughJihlavaToBrno() throws InterruptedException {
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
		assertEquals(finder.selectedVariant.routeInfo.mapNames.size(), options.tabLayout.getTabCount());
		assertNotNull(options.tabLayout.getTabAt(0).getIcon());
	}

	@Test
	public void aPlaceAddedAsWaypointGoesBeforeTheTargetAndTheRouteRunsThroughIt() throws Exception {
		Map map = routeToBrnoWithJihlavaAddedAsWaypoint();
		List<WaypointItem> rows = map.routeFinderFragment.waypointsFragment.items2;
		assertEquals(Arrays.asList(0, 3, 2), Arrays.asList(rows.get(0).id, rows.get(1).id, rows.get(2).id));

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
		finder.waypointsFragment.onActivityResult(6, Activity.RESULT_OK, shadowOf(routes).getResultIntent());
		assertRouteRunsThroughJihlavaToBrno();
	}
}
