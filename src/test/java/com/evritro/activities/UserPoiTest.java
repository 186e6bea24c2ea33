package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.base.ListItemGroup;
import app.ui.AddUserPoiDialog;
import app.ui.MessageDialogFragment;
import app.ui.PoiListFragment;

import com.evritro.TestApp;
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
		map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1110));
		shadowOf(Looper.getMainLooper()).idle();
		AddUserPoiDialog add = TestApp.shown(map.getSupportFragmentManager(), AddUserPoiDialog.class);
		AlertDialog dialog = (AlertDialog) add.getDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("Lunch");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		UserPoiManager manager = Robolectric.buildActivity(UserPoiManager.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		PoiListFragment pois = (PoiListFragment) manager.pagerAdapter.getFragment(0);
		for (int i = 0; i < 200 && pois.items2.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		ListItemGroup<TargetItem> restaurants = (ListItemGroup<TargetItem>) pois.items2.get(0);
		assertEquals("Lunch", restaurants.get(0).description.name);

		// Deleting it asks first; once confirmed it is gone from the list and the engine.
		TargetItem lunch = restaurants.get(0);
		manager.onActionItem(new RoboMenuItem(R.id.menu_delete), pois.items2, Collections.singletonList(lunch));
		shadowOf(Looper.getMainLooper()).idle();
		MessageDialogFragment confirm = (MessageDialogFragment) manager.getSupportFragmentManager().findFragmentByTag("messageBox");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 200 && ((ListItemGroup<TargetItem>) pois.items2.get(0)).size() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(0, ((ListItemGroup<TargetItem>) pois.items2.get(0)).size());
		assertEquals(null, NativeInterface.getTarget(lunch.id));
	}
}
