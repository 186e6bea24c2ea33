/*
 * Tests what Splash and its startup code do: the first-start storage choice, binding an app-info
 * service, the restore dialog's deletion, opening Map from geo and map links, and the first-start
 * guide. Most tests run TestApp.installed and start Map once through MapTest.start before building
 * Splash. They then take the activity Splash started from its shadow and check the intent's
 * extras. StorageOptions fields are static and are set directly to offer two storage paths.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.main.base.storage.StorageOptions;
import app.actions.StartupActionsKt;
import app.base.WaypointItem;
import app.base.WaypointStorage;
import app.ui.AppRestoreDialog;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;
import com.evritro.navigation.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void firstStartAsksForTheStorageAndTheRefusedLicenceLeadsToTheInstaller() {
		String folder = TestApp.start();
		// Two paths under the test folder, the second a card subfolder, with count and names set
		// to match them.
		StorageOptions.paths = new String[] { folder, folder + "card/" };
		StorageOptions.count = 2;
		StorageOptions.names = new String[] { "Internal storage", "Storage card" };

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 0 and OK pick the first storage, which the preference check reads back as
		// selectedPath 0.
		choice.getListView().performItemClick(null, 0, 0);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, splash.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getInt("selectedPath", -1));
		assertEquals(AppInstaller.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theStartBindsTheInstalledAppInfoServiceByItsName() throws Exception {
		TestApp.installed();
		MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		ComponentName appInfo = new ComponentName("com.example.appinfo", "com.example.appinfo.AppInfoService");
		// The package manager is told of the service and its action before the start runs, so a
		// bind by intent filter can resolve it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(appInfo);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(appInfo,
				new IntentFilter("com.evritro.ProjectSpecializer.APP_INFO"));
		// The start's actions follow the licence check, which refuses here: the test begins behind it.
		StartupActionsKt.startupActions(Robolectric.buildActivity(Splash.class).setup().get());
		Intent bound;
		// Started services are consumed in order until one carries the app-info action; if none
		// does, bound ends up null and the loop condition throws.
		do
			bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!"com.evritro.ProjectSpecializer.APP_INFO".equals(bound.getAction()));
		assertEquals(appInfo, bound.getComponent());
	}

	@Test
	public void restoreAfterCrashesDeletesTheChosenData() throws Exception {
		String folder = TestApp.installed();
		File settings = new File(folder + "user/user_new_items.txt");
		File profiles = new File(folder + "user/profiles.db");
		// profiles.db is created so its survival can be checked: only the preferences box is
		// ticked, so only user_new_items.txt must be gone.
		profiles.createNewFile();
		// Licence serves only as the host activity for the dialog, with R.string.About passed as
		// textId.
		Licence host = Robolectric.buildActivity(Licence.class, new Intent().putExtra("textId", R.string.About)).setup().get();
		AppRestoreDialog restore = new AppRestoreDialog();
		restore.show(host.getSupportFragmentManager(), "restoreDialog");
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) restore.getDialog();
		((CheckBox) dialog.findViewById(R.id.wipePreferences)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(settings.exists());
		assertTrue(profiles.exists());
	}

	@Test
	public void geoLinkOpensTheMapOnThatPlace() throws Exception {
		TestApp.installed();
		MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// A geo URI with coordinates and a label in parentheses; the label must become the place
		// name, and id 2 is expected for the place.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:49.1951,16.6068?q=49.1951,16.6068(Brno)"));
		Splash splash = Robolectric.buildActivity(Splash.class, link).setup().get();

		Intent map = shadowOf(splash).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals(3, map.getIntExtra("mapInterfaceType", 0));
		TargetItem place = map.getParcelableExtra("targetItem");
		assertEquals("Brno", place.description.name);
		assertEquals(2, place.id);
	}

	@Test
	public void mapLinkWithStopsOpensTheRouteFinderOnItsWaypoints() throws Exception {
		TestApp.installed();
		MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// daddr lists two stops joined by +to:; both must become stored waypoints, and the Map
		// intent carries mapInterfaceType 9.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.example.com/maps?daddr=49.3961,15.5903+to:49.1951,16.6068"));
		Splash splash = Robolectric.buildActivity(Splash.class, link).setup().get();

		Intent map = shadowOf(splash).getNextStartedActivity();
		assertEquals(9, map.getIntExtra("mapInterfaceType", 0));
		WaypointItem[] waypoints = new WaypointStorage(RuntimeEnvironment.getApplication()).loadWaypoints();
		assertEquals(2, waypoints.length);
		assertEquals("Jihlava", waypoints[0].description.name);
		assertEquals(2, waypoints[1].id);
		assertEquals(3, waypoints[1].type);
	}

	@Test
	public void theMapShowsItsGuideUntilTheGuideIsFinished() throws Exception {
		TestApp.installed();
		MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent first = shadowOf(splash).getNextStartedActivity();
		assertEquals(Map.class.getName(), first.getComponent().getClassName());
		// The intent Splash built is passed on, so Map starts with whatever first-start extras
		// Splash set.
		Map map = MapTest.start(first);
		assertTrue(map.userGuideFragment.isAdded());
		assertTrue(map.userGuideFragment.phase1View.isShown() && map.userGuideFragment.phase1View.getHeight() > 0);

		// Each tap on the guide shows its next phase; the last one finishes it.
		TestApp.touch(map, 240, 400, 50);
		assertTrue(map.userGuideFragment.phase2View.isShown());
		TestApp.touch(map, 240, 400, 50);
		assertTrue(map.userGuideFragment.phase3View.isShown());
		TestApp.touch(map, 240, 400, 50);
		// After the third touch, a new Splash must not mark its Map intent as a first start; the
		// default of true makes a missing extra fail too.
		Splash again = Robolectric.buildActivity(Splash.class).setup().get();
		assertFalse(shadowOf(again).getNextStartedActivity().getBooleanExtra("isFirstStart", true));
	}
}
