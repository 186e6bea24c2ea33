/*
 * Runs three menu activities under Robolectric through one shared helper. The helper builds the
 * menu, asks it for its entries, selects each plain entry in turn and builds whatever activity
 * that selection started. A screen that finishes itself at once fails the test, with its class
 * name as the message. TestApp.installed runs before each test, so every menu is built on that
 * prepared state.
 */
package com.evritro.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.base.SimpleMenuEntry;
import app.installer.ToggleState;
import app.ui.NavigationDrawerFragment;

import com.evritro.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	/** Picks every entry of the menu screen; each screen it opens starts. */
	static void everyEntryOpensAScreenThatStarts(Class<? extends Activity> menuClass) throws Exception {
		Activity menu = Robolectric.buildActivity(menuClass).setup().get();
		// The loop walks whatever onMenuLoaded has put into this list by the time it returns; if
		// nothing is added, the test passes without checking any screen.
		List<ToggleState> entries = new ArrayList<>();
		((NavigationDrawerFragment.DrawerListener) menu).onMenuLoaded(entries);
		for (ToggleState entry : entries) {
			// Only SimpleMenuEntry rows carry the priority used to select them; other ToggleState
			// kinds are skipped.
			if (!(entry instanceof SimpleMenuEntry))
				continue;
			((NavigationDrawerFragment.DrawerListener) menu).onMenuItemSelected(((SimpleMenuEntry) entry).priority);
			// Idling runs posted work, so an activity start queued by the selection is recorded
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			if (intent == null)
				continue;
			// The started intent itself is passed, so the screen is built with the extras the menu
			// set.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(intent.getComponent().getClassName(), screen.isFinishing());
		}
	}

	@Test
	public void findTargetMenu() throws Exception {
		everyEntryOpensAScreenThatStarts(MenuFindTarget.class);
	}

	@Test
	public void routeMenu() throws Exception {
		everyEntryOpensAScreenThatStarts(MenuRoute.class);
	}

	@Test
	public void contentMenu() throws Exception {
		everyEntryOpensAScreenThatStarts(MenuContentManager.class);
	}
}
