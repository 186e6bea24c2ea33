/*
 * Drives the search screen of the Map activity under Robolectric. Each test starts Map through
 * MapTest.start with intent extras, then waits in waitForResults until a page of the search pager
 * has loaded items, and checks them. The first test picks a result and expects the map to switch
 * to the overview interface. The other two save targets through NativeInterface before starting
 * the map, then select pages 1 and 2 of the view pager and read their first items.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ui.TargetListFragment;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TargetSearchTest {

	@Before
	public void install() throws Exception {
		// Runs before each test, so the targets a test saves are added after whatever
		// TestApp.installed sets up.
		TestApp.installed();
	}

	/** Idles the main looper until the page lists targets, while the search runs in the background. */
	static TargetListFragment waitForResults(Map map, int page) throws InterruptedException {
		// At most 200 rounds of one idle and a 20 ms sleep, so a page that is still empty after
		// roughly 4 seconds fails with "no results".
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Looked up anew in each round; a null fragment just means another round.
			TargetListFragment fragment = map.searchFragment.getPagerAdapter().getFragment(page);
			if (fragment != null && TestApp.loaded(fragment.items2))
				return fragment;
			Thread.sleep(20);
		}
		throw new AssertionError("no results");
	}

	@Test
	public void typedTextListsMatchingPlacesAndAPickOpensTheOverview() throws Exception {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 7).putExtra("targetName", "brno"));
		TargetListFragment addresses = waitForResults(map, 0);
		TargetItem first = (TargetItem) addresses.items2.get(0);
		assertEquals("Brno", first.description.name);

		// The looper is idled after the click so that whatever the click queued on the main thread
		// has run before the interface type is read.
		addresses.onItemClicked(first);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.base.InterfaceType.OVERVIEW_INTERFACE, map.interfaceType);
		assertTrue(map.overviewFragment.isAdded());
	}

	@Test
	public void recentAndFavouriteTargetsHaveTheirPages() throws Exception {
		NativeInterface.saveTarget(NativeInterface.getTarget(5), 20);
		NativeInterface.saveTarget(NativeInterface.getTarget(6), 20);
		NativeInterface.saveTarget(NativeInterface.getTarget(12), 21);
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class).putExtra("mapInterfaceType", 7));
		// Before any text is typed the first page lists every recent target, with its icon.
		assertEquals(2, waitForResults(map, 0).items2.size());
		// waitForResults only idles and reads the page it is given, so the page has to be selected
		// here first.
		map.searchFragment.getViewPager().setCurrentItem(1);
		assertEquals(6, ((TargetItem) waitForResults(map, 1).items2.get(0)).id);
		map.searchFragment.getViewPager().setCurrentItem(2);
		assertEquals(12, ((TargetItem) waitForResults(map, 2).items2.get(0)).id);
	}

	@Test
	public void typedTextFindsTheMatchingFavourites() throws Exception {
		NativeInterface.saveTarget(NativeInterface.getTarget(2), 21);
		NativeInterface.saveTarget(NativeInterface.getTarget(12), 21);
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("mapInterfaceType", 7).putExtra("targetName", "brno"));
		map.searchFragment.getViewPager().setCurrentItem(2);
		TargetListFragment favourites = waitForResults(map, 2);
		assertEquals(1, favourites.items2.size());
		assertEquals(2, ((TargetItem) favourites.items2.get(0)).id);
	}
}
