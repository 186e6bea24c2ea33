/*
 * Checks, on the installed data, that the advice screen is reached from the menu only once the
 * language is Czech, and that its law page, its list of traffic violations and each violation's
 * detail link to one another. The test selects the menu entry to start the screen and follows
 * links through the web view client of the shown page. It waits for the violations list to load
 * while the main looper is idled, then checks the anchor that the detail's paragraph opens against
 * the law file on disk.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.base.ListItemGroup;
import app.base.RemoteItem;
import app.base.SimpleMenuEntry;
import app.installer.ToggleState;
import app.ui.HtmlViewFragment;
import app.ui.TrafficViolationDialogFragment;

import com.evritro.TestApp;
import com.evritro.fragments.FragmentTrafficViolations;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdviceToDriversTest {

	@Before
	public void install() throws Exception {
		// Each test starts from a fresh folder with the install data unpacked, so the menu and the
		// pages have files to read.
		TestApp.installed();
	}

	/** Follows a link of the page shown, as a tap on it does. */
	static void tapLink(AdviceToDrivers advice, String url) {
		// TestApp.shown gives the first HtmlViewFragment the manager holds, so the link goes to
		// whichever page that is; idling afterwards lets work the link posts to the main thread
		// run before the caller checks.
		WebView page = TestApp.shown(advice.getSupportFragmentManager(), HtmlViewFragment.class).webView;
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void inCzechTheAdviceOpensTheLawAndTheViolationsWithTheirPenaltiesAndParagraphs() throws Exception {
		MenuContentManager menu = Robolectric.buildActivity(MenuContentManager.class).setup().get();
		List<ToggleState> entries = new ArrayList<>();
		// With the language as the fresh start leaves it, no loaded entry may be a SimpleMenuEntry
		// of priority 40; entries of other types pass the check.
		menu.onMenuLoaded(entries);
		for (ToggleState entry : entries)
			assertTrue(!(entry instanceof SimpleMenuEntry) || ((SimpleMenuEntry) entry).priority != 40);

		NativeInterface.setConfigValueS("language", "CZE", false);
		// After the language is set to CZE and the menu is reloaded, selecting 40 must start
		// AdviceToDrivers, as the assertion below checks.
		menu.onMenuLoaded(entries);
		menu.onMenuItemSelected(40);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(AdviceToDrivers.class.getName(), intent.getComponent().getClassName());
		AdviceToDrivers advice = Robolectric.buildActivity(AdviceToDrivers.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// To the law and back: the advice page's links still work.
		tapLink(advice, "content://traffic_law#125c");
		assertTrue(shadowOf(TestApp.shown(advice.getSupportFragmentManager(), HtmlViewFragment.class).webView).getLastLoadedUrl().endsWith("law_cze.html#125c"));
		// Popping the law page leaves the advice page as the shown HtmlViewFragment, so the next
		// link goes through its web view.
		advice.getSupportFragmentManager().popBackStackImmediate();
		tapLink(advice, "content://traffic_violations");

		FragmentTrafficViolations violations = TestApp.shown(advice.getSupportFragmentManager(), FragmentTrafficViolations.class);
		// Polls up to 200 times with 20 ms sleeps, about four seconds, until the loading footer is
		// gone and two rows are there; if the list never loads, the assertions below fail.
		for (int i = 0; i < 200 && !(TestApp.loaded(violations.items2) && violations.items2.size() >= 2); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		ListItemGroup<RemoteItem> speed = (ListItemGroup<RemoteItem>) violations.items2.get(0);
		assertEquals("Speed", speed.description.name);
		assertEquals(2, speed.size());

		advice.onItemChosen(speed.get(1));
		shadowOf(Looper.getMainLooper()).idle();
		TrafficViolationDialogFragment detail = (TrafficViolationDialogFragment) advice.getSupportFragmentManager().findFragmentByTag("violation");
		assertEquals("Driving ban of 1 to 6 months", detail.drivingBan.getText().toString());
		assertEquals("Not settled on the spot", detail.inPlacePenalty.getText().toString());
		detail.paragraph.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String page = shadowOf(TestApp.shown(advice.getSupportFragmentManager(), HtmlViewFragment.class).webView).getLastLoadedUrl();
		// The anchor is the text after the first '#' of the loaded URL.
		String anchor = page.substring(page.indexOf('#') + 1);
		assertEquals("Section_125c__1__f__2_", anchor);
		assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(page.substring(7, page.indexOf('#'))))).contains("id=\"" + anchor + "\""));
	}
}
