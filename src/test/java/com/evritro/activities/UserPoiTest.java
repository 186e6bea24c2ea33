/*
 * Exercises user POIs under Robolectric. The first test adds a POI from the map's overview through
 * AddUserPoiDialog, opens UserPoiManager and waits for its first page to load. It then deletes the
 * POI through a confirmation dialog and checks both the list and NativeInterface. The second test
 * creates a custom POI type holding one POI and deletes that type in the manager, expecting the
 * POI to carry feature class 9009 afterwards. It then exports the user database through
 * ExportUserDatabaseDialog and reads the CSV file written to the folder the dialog shows.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.ListItemGroup;
import app.ui.AddUserPoiDialog;
import app.ui.ExportUserDatabaseDialog;
import app.ui.ItemListFragment;
import app.ui.MessageDialogFragment;
import app.ui.PoiListFragment;

import com.evritro.TestApp;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserPoiTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void placeAddedAsUserPoiIsListedInTheManagerAndDeletedOnceConfirmed() throws Exception {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 3).putExtra("targetItem", NativeInterface.getTarget(12)));
		// The handler is called directly with a RoboMenuItem, so no menu has to be inflated or
		// shown for the test.
		map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1110));
		shadowOf(Looper.getMainLooper()).idle();
		AddUserPoiDialog add = TestApp.shown(map.getSupportFragmentManager(), AddUserPoiDialog.class);
		AlertDialog dialog = (AlertDialog) add.getDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("Lunch");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Passes whenever the latest toast text differs from the saving error, so a save that
		// shows no toast at all also passes here.
		assertNotEquals(map.getString(R.string.Unknown_error_occured_during_saving_user_POI_), ShadowToast.getTextOfLatestToast());

		UserPoiManager manager = Robolectric.buildActivity(UserPoiManager.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		PoiListFragment pois = (PoiListFragment) manager.pagerAdapter.getFragment(0);
		// The same polling as in TargetSearchTest: up to 200 idles with 20 ms sleeps, about 4
		// seconds. The test then reads the page whether or not it has loaded.
		for (int i = 0; i < 200 && !TestApp.loaded(pois.items2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The first entry of the page is a group, not a POI. The unchecked cast assumes the list
		// is grouped and that the new POI comes first in that group.
		ListItemGroup<TargetItem> restaurants = (ListItemGroup<TargetItem>) pois.items2.get(0);
		assertEquals("Lunch", restaurants.get(0).description.name);

		// Deleting it asks first; once confirmed it is gone from the list and the engine.
		TargetItem lunch = restaurants.get(0);
		manager.onActionItem(new RoboMenuItem(R.id.menu_delete), pois.items2, Collections.singletonList(lunch));
		shadowOf(Looper.getMainLooper()).idle();
		MessageDialogFragment confirm = (MessageDialogFragment) manager.getSupportFragmentManager().findFragmentByTag("messageBox");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions must hold, so a loaded list that still has the POI in its first group
		// keeps the loop going until the group empties or 200 rounds pass.
		for (int i = 0; i < 200 && !(TestApp.loaded(pois.items2) && ((ListItemGroup<TargetItem>) pois.items2.get(0)).size() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(0, ((ListItemGroup<TargetItem>) pois.items2.get(0)).size());
		// The id kept from before the deletion must no longer resolve through
		// NativeInterface.getTarget.
		assertEquals(null, NativeInterface.getTarget(lunch.id));
	}

	@Test
	public void aDeletedCategoryKeepsItsPoisAndTheUserDatabaseExportsWhereTheDialogSays() throws Exception {
		NativeInterface.addCustomPoiType("Garden");
		// Takes the first custom class as the new one. This holds only if no other custom type
		// exists after TestApp.installed.
		int garden = NativeInterface.getCustomFeatureClasses()[0].id;
		PoiTargetItem poi = new PoiTargetItem(NativeInterface.getTarget(12));
		poi.featureClass = garden;
		poi.description.name = "Beer garden";
		// The returned id is kept so that the POI can be read back after its class is deleted.
		int id = NativeInterface.setUserPoi(poi, true);

		UserPoiManager manager = Robolectric.buildActivity(UserPoiManager.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Tab 1 is current when onActionItem runs, unlike in the first test. The page list passed
		// is empty, and the selection is the custom class itself.
		manager.tabLayout.getTabAt(1).select();
		shadowOf(Looper.getMainLooper()).idle();
		manager.onActionItem(new RoboMenuItem(R.id.menu_delete), Collections.emptyList(),
				Collections.singletonList(NativeInterface.getCustomFeatureClasses()[0]));
		shadowOf(Looper.getMainLooper()).idle();
		MessageDialogFragment keep = (MessageDialogFragment) manager.getSupportFragmentManager().findFragmentByTag("messageBox");
		((AlertDialog) keep.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the delete, the POI is expected to carry class 9009, and the latest toast is
		// expected to end with that class's name as given by getFcName.
		assertEquals(9009, NativeInterface.getTarget(id).featureClass);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(NativeInterface.getFcName(9009)));

		// The POI made by hand is in the user's database: its row offers the export, to the folder the dialog names.
		manager.tabLayout.getTabAt(2).select();
		shadowOf(Looper.getMainLooper()).idle();
		ItemListFragment databases = (ItemListFragment) manager.pagerAdapter.getFragment(2);
		// Waits for at least two rows, because row 1 is the one opened. This gives up after about
		// 4 seconds, as above.
		for (int i = 0; i < 200 && databases.items2.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		ListItem user = (ListItem) databases.items2.get(1);
		databases.onItemClicked(user);
		shadowOf(Looper.getMainLooper()).idle();
		ExportUserDatabaseDialog export = TestApp.shown(manager.getSupportFragmentManager(), ExportUserDatabaseDialog.class);
		// The path is used as a bare prefix of the file name below. It must end with a separator,
		// or the file would be looked for beside the folder instead of in it.
		String folder = ((TextView) export.getDialog().findViewById(R.id.export_path)).getText().toString();
		assertTrue(folder.contains("Evritro"));
		((AlertDialog) export.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Files.readAllBytes throws NoSuchFileException when the export wrote nowhere or
		// elsewhere, which fails the test before the contains check.
		assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(folder + user.description.name + ".csv").toPath())).contains("Beer garden"));
	}
}
