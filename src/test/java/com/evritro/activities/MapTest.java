/*
 * Tests of the map activity: car mode, 2D/3D switching, long-press pins, the back dialog while
 * navigating, zooming and re-centring, and the drawer's entries. start and placeAtTheMiddle are
 * also used by the other tests, to open a map and to name the place at its centre. The main looper
 * is paused, so after each click the tests idle it or use TestApp's helpers before reading state.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.base.InterfaceType;
import app.base.SimpleMenuEntry;

import com.evritro.TestApp;
import com.evritro.activities.settings.SettingsActivity;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	static Map start(Intent intent) {
		// Every map is started with requestPermissions=false; the idle then runs the tasks posted
		// during setup before the map is returned.
		Map map = Robolectric.buildActivity(Map.class, intent.putExtra("requestPermissions", false)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	@Test
	public void carModeButtonSwitchesTheMapToCarMode() {
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		map.findViewById(R.id.car_mode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InterfaceType.CAR_INTERFACE, map.interfaceType);
		// Car mode also adds the congestion bar fragment.
		assertTrue(map.congestionBarFragment.isAdded());
	}

	@Test
	public void mapModeButtonSwitchesBetween2DAnd3D() {
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// The current mode is read first, so the test holds whichever mode the map starts in.
		boolean was3D = NativeInterface.getMap3DModeSet();
		map.findViewById(R.id.change_orientation).performClick();
		// One second of looper time lets the switch take effect before the mode is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(!was3D, NativeInterface.getMap3DModeSet());
		map.findViewById(R.id.change_orientation).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(was3D, NativeInterface.getMap3DModeSet());
	}

	@Test
	public void longPressDropsAPinOnThePositionThere() {
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// A touch held 1000 ms at (100, 250) acts as a long press.
		TestApp.touch(map, 100, 250, 1000);
		assertEquals(View.VISIBLE, map.mapFragment.pinView.getVisibility());
		assertTrue(map.mapFragment.pinView.targetItem.description.name.contains("° N"));
		// The pin image must be both shown and laid out with a height.
		assertTrue(map.mapFragment.pinView.pinImage.isShown() && map.mapFragment.pinView.pinImage.getHeight() > 0);
	}

	@Test
	public void backWhileNavigatingOffersExitCancelRouteAndCloseAndCancelsTheRoute() throws Exception {
		// Interface type 9 and target 2 are used as they stand; waitForVariant waits for a route
		// variant before navigating.
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 9).putExtra("targetItem", NativeInterface.getTarget(2)));
		RouteFinderTest.waitForVariant(map);
		map.findViewById(R.id.navigate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NativeInterface.isNavigating());

		// Back closes the route finder first, then asks.
		for (int i = 0; i < 3 && map.getSupportFragmentManager().findFragmentByTag("exitAppExtendedMessageBox") == null; i++) {
			map.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = (AlertDialog) ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("exitAppExtendedMessageBox")).getDialog();
		assertEquals(map.getString(R.string.Exit_application), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(map.getString(R.string.Cancel_route), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(map.getString(R.string.Close), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The negative button cancels the route but leaves the map open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(NativeInterface.isNavigating());
		assertFalse(map.isFinishing());
	}

	/** The name of the place that a long press on the middle of the map drops the pin on; the pin is then closed. */
	static String placeAtTheMiddle(Map map) {
		View surface = map.mapFragment.surfaceView;
		int[] at = new int[2];
		surface.getLocationInWindow(at);
		// Window position plus half the surface size gives the centre; for example, a surface at
		// (0, 100) that is 480×800 is pressed at (240, 500).
		TestApp.touch(map, at[0] + surface.getWidth() / 2, at[1] + surface.getHeight() / 2, 1000);
		String name = map.mapFragment.pinView.targetItem.description.name;
		// Back closes the pin, so the map is ready for the next call.
		map.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		return name;
	}

	@Test
	public void zoomingInChangesThePlaceThereAndThePositionButtonCentresTheMapOnTheCar() {
		// Committed before the map starts, so the zoom buttons are shown.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", 0).edit().putBoolean("hideZoomButtons", false).commit();
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		TestApp.touch(map, 100, 250, 1000);
		String far = map.mapFragment.pinView.targetItem.description.name;
		map.onBackPressed();
		TestApp.tap(map.findViewById(R.id.zoom_in));
		TestApp.tap(map.findViewById(R.id.zoom_in));
		TestApp.touch(map, 100, 250, 1000);
		// After two zoom-ins, the same screen point must name a different place.
		assertFalse(far.equals(map.mapFragment.pinView.targetItem.description.name));
		map.onBackPressed();

		// The map shows Brno; the position button brings it back to the car in Praha.
		NativeInterface.showTarget(2, 0);
		assertEquals("Brno", placeAtTheMiddle(map));
		TestApp.tap(map.findViewById(R.id.wgs_position));
		assertEquals("Praha", placeAtTheMiddle(map));
	}

	@Test
	public void everyDrawerEntryOpensItsScreen() throws Exception {
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// Drawer entries are matched by SimpleMenuEntry.priority to the screen each must open.
		java.util.Map<Integer, Class<?>> screens = new java.util.HashMap<>();
		screens.put(0, MenuFindTarget.class);
		screens.put(1, MenuRoute.class);
		screens.put(38, CameraDialogActivity.class);
		screens.put(39, InAppPurchase.class);
		screens.put(73, SettingsActivity.class);
		screens.put(84, MenuContentManager.class);
		ListView list = map.menuFragment.getListView();
		int opened = 0;
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Entries that are not SimpleMenuEntry, or whose priority is not in the table, are
			// skipped.
			if (!(item instanceof SimpleMenuEntry) || !screens.containsKey(((SimpleMenuEntry) item).priority))
				continue;
			list.performItemClick(null, i, i);
			Intent intent = shadowOf(map).getNextStartedActivity();
			assertEquals(screens.get(((SimpleMenuEntry) item).priority).getName(), intent.getComponent().getClassName());
			// Each screen is built from its recorded intent only to check that it does not finish
			// at once.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(screen.isFinishing());
			opened++;
		}
		// The count equals the table's size only if each listed priority appears exactly once in
		// the drawer.
		assertEquals(screens.size(), opened);

		// Home without a home address asks to set one.
		map.onMenuItemSelected(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.getSupportFragmentManager().findFragmentByTag("homeTargetMessageBox") != null);
	}
}
