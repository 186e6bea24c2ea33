/*
 * Checks the favourites list of the targets profile against the user points stored in the engine.
 * Three targets are saved; then the list is reordered by a drag, one entry is deleted through the
 * action menu and another by a swipe. After each step the ids read back through NativeInterface
 * must match. favouriteIds gives the engine's order, which is compared with what the adapter did.
 */
package com.evritro.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.base.SortableAdapter;
import app.base.TargetListItem;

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
public class FavouritesTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	/**
	 * Ids come in the order findUserPois returns them; the arguments 9991, 0, 0 are used as they
	 * stand.
	 */
	static int[] favouriteIds() {
		TargetItem[] favourites = NativeInterface.findUserPois(9991, 0, 0);
		int[] ids = new int[favourites.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = favourites[i].id;
		return ids;
	}

	@Test
	public void favouritesAreListedReorderedAndDeleted() throws Exception {
		// The targets are saved with 21, the same value the profile is opened with as
		// targetProfileType.
		for (int id : new int[] {1, 2, 3})
			NativeInterface.saveTarget(NativeInterface.getTarget(id), 21);
		TargetsProfile profile = Robolectric.buildActivity(TargetsProfile.class,
				new Intent(RuntimeEnvironment.getApplication(), TargetsProfile.class).putExtra("targetProfileType", 21)).setup().get();
		// The list fills asynchronously, so the looper is run for up to 200 passes until three
		// items are in.
		for (int i = 0; i < 200 && profile.getListFragment().items2.size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Saved as 1, 2, 3 and read back as 3, 2, 1, newest first.
		assertArrayEquals(new int[] {3, 2, 1}, favouriteIds());
		assertEquals(3, profile.getListFragment().items2.size());

		// Dragging the first row to the end keeps the new order in the engine.
		SortableAdapter<TargetListItem, ?> adapter = (SortableAdapter<TargetListItem, ?>) profile.getListFragment().adapter;
		// onMoveItem only moves the row in the adapter; onItemDragFinished is what writes the
		// order back: 3, 2, 1 with row 0 moved to 2 gives 2, 1, 3.
		adapter.onMoveItem(0, 2);
		adapter.onItemDragFinished(0, 2, true);
		assertArrayEquals(new int[] {2, 1, 3}, favouriteIds());

		// Deleting the selected one removes it from the list and from the engine.
		TargetListItem first = profile.getListFragment().items2.get(0);
		profile.onActionItem(new RoboMenuItem(R.id.menu_delete), profile.getListFragment().items2, Collections.singletonList(first));
		assertArrayEquals(new int[] {1, 3}, favouriteIds());
		assertEquals(2, profile.getListFragment().items2.size());

		// A swipe to the side deletes the row it was made on.
		profile.getListFragment().recyclerView.measure(480, 800);
		profile.getListFragment().recyclerView.layout(0, 0, 480, 800);
		// The swipe is made on position 0, id 1, and performAction applies it, leaving only 3.
		adapter.onSwipeItem(profile.getListFragment().recyclerView.findViewHolderForAdapterPosition(0), 0, 4).performAction();
		assertArrayEquals(new int[] {3}, favouriteIds());
		assertEquals(1, profile.getListFragment().items2.size());
	}
}
