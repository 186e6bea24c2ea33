/*
 * Tests the camera screen on the installed data. Picking a category lists its cameras; a selected
 * camera can be added to a new favourite category; and tapping the picture on a camera's map page
 * swaps its click listener with no need to open the page again. Each test opens
 * CameraDialogActivity, chooses the category "Highways" at index 0 and idles the main looper, so
 * the grid fragment holds its cameras before the steps that follow.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ui.AddCameraToFavoriteDialog;
import app.ui.CameraDetailFragment2;
import app.ui.CameraGridFragment;
import app.ui.ClickNoopListener;
import app.ui.ForceDownloadClickListener;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void categoryOfAStateShowsItsCameras() {
		CameraDialogActivity cameras = Robolectric.buildActivity(CameraDialogActivity.class).setup().get();
		cameras.onCategorySelected("Highways", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cameras.gridFragment.cameras.size());
		assertEquals("D1 Praha Chodov", ((TargetItem) cameras.gridFragment.cameras.get(0)).description.name);
	}

	@Test
	public void selectedCameraIsAddedToANewFavouriteCategory() {
		CameraDialogActivity cameras = Robolectric.buildActivity(CameraDialogActivity.class).setup().get();
		cameras.onCategorySelected("Highways", 0);
		shadowOf(Looper.getMainLooper()).idle();
		CameraGridFragment grid = cameras.gridFragment;
		// The test calls onItemRemoved(0) before the favourite action, and the assertions below
		// show that the first camera is the one added.
		grid.adapter.itemListener.onItemRemoved(0);
		grid.actionCallback.onActionItemClicked(cameras.actionMode, new RoboMenuItem(R.id.menu_favorite));
		shadowOf(Looper.getMainLooper()).idle();

		// The favourite dialog belongs to the grid fragment's child manager, not the activity's,
		// so it is looked up there.
		AddCameraToFavoriteDialog add = TestApp.shown(grid.getChildFragmentManager(), AddCameraToFavoriteDialog.class);
		AlertDialog dialog = (AlertDialog) add.getDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText("Commute");
		// Confirming with "Commute" must create that category holding the camera and also mark the
		// grid's own item as favorite.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		TargetItem[] favourites = NativeInterface.getAllFavoriteCameraByCategory("Commute");
		assertEquals(1, favourites.length);
		assertEquals("D1 Praha Chodov", favourites[0].description.name);
		assertEquals(true, grid.cameras.get(0).favorite);
	}

	@Test
	public void aCameraPictureDownloadedFromItsPageShowsAtOnce() {
		CameraDialogActivity cameras = Robolectric.buildActivity(CameraDialogActivity.class).setup().get();
		cameras.onCategorySelected("Highways", 0);
		shadowOf(Looper.getMainLooper()).idle();
		cameras.gridFragment.adapter.itemListener.onItemClicked(0);
		// Clicking a camera starts the map for a result; MapTest.start builds the map from that
		// very intent.
		Map map = MapTest.start(shadowOf(cameras).getNextStartedActivityForResult().intent);
		shadowOf(Looper.getMainLooper()).idle();
		// The page is read from the detail fragment's pages under the key 20001.
		CameraDetailFragment2 page = map.cameraDetailFragment.fragments.get(20001);
		assertTrue(shadowOf(page.cameraImage).getOnClickListener() instanceof ForceDownloadClickListener);

		// A tap downloads the picture, and the page shows it without being opened again.
		page.cameraImage.performClick();
		// Before the tap the picture's listener is ForceDownloadClickListener; after it the same
		// view must carry ClickNoopListener.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(page.cameraImage).getOnClickListener() instanceof ClickNoopListener);
	}
}
