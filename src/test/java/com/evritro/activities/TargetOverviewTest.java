/*
 * Tests two actions from a place's overview on Map, opened with mapInterfaceType 3 and a target
 * from NativeInterface. One adds the place to favourites under a typed name; the other blocks a
 * passage under a typed name. Each test picks a menu item by id, fills the dialog's text box,
 * presses OK, idles the looper and reads the stored result back through NativeInterface.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ui.JamPointEditDialog;
import app.ui.TextInputDialogFragment;

import com.evritro.TestApp;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TargetOverviewTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void placeIsAddedToFavouritesUnderTheNameGiven() {
		TargetItem place = NativeInterface.getTarget(12);
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 3).putExtra("targetItem", place));
		map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1107));
		shadowOf(Looper.getMainLooper()).idle();

		// The dialog is looked up by tag in the activity's fragment manager, so the menu item must
		// show it as addToFavoritesDialog.
		TextInputDialogFragment nameDialog = (TextInputDialogFragment) map.getSupportFragmentManager().findFragmentByTag("addToFavoritesDialog");
		AlertDialog dialog = (AlertDialog) nameDialog.getDialog();
		((EditText) dialog.findViewById(R.id.text_box)).setText("Dinner");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A single favourite with id 12 shows the place was stored once, under the typed name
		// rather than its own.
		TargetItem[] favourites = NativeInterface.getTargets(21, false, 0, 0);
		assertEquals(1, favourites.length);
		assertEquals(12, favourites[0].id);
		assertEquals("Dinner", favourites[0].description.name);
	}

	@Test
	public void passageBlockedFromTheMapIsKeptForTheSession() {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 3).putExtra("targetItem", NativeInterface.getTarget(6)));
		map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1111));
		shadowOf(Looper.getMainLooper()).idle();
		JamPointEditDialog block = TestApp.shown(map.getSupportFragmentManager(), JamPointEditDialog.class);
		AlertDialog dialog = (AlertDialog) block.getDialog();
		((EditText) dialog.findViewById(R.id.name_edit_text)).setText("Roadworks: Karlova");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListItem[] blocked = NativeInterface.getJampoints();
		assertEquals(1, blocked.length);
		assertEquals(6, blocked[0].id);
		// The stored name is the temporary string, a colon, then the typed text with its colon
		// turned into a space, which leaves two spaces after Roadworks.
		assertEquals(map.getString(R.string.temporary) + ":Roadworks  Karlova", blocked[0].description.name);
	}
}
