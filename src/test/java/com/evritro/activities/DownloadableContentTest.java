/*
 * Robolectric tests for the downloadable-content screen, reached from the map through the content
 * menu. They tap product rows, then start, cancel, finish and remove downloads, checking the
 * header, the row statuses and the storage info texts. Set-up makes the active network metered
 * cellular with internet, so each download first passes through the network info dialog. Downloads
 * and the storage reading run in the background and post back to the main thread. The helpers
 * therefore move the paused main looper's clock forward and poll; opened comes first, and row,
 * text and dialog read whatever the screen shows at that moment.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NetworkInfoDialogFragment;
import app.ui.MessageDialogFragment;

import com.evritro.TestApp;
import com.evritro.fragments.FragmentProductDownloaderStorageInfo;
import com.evritro.navigation.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The fixed screen size sets the list's layout; row only sees children the RecyclerView has
 * attached, so a smaller screen could leave rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class DownloadableContentTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
		// A mobile data connection: on the internet, but metered.
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only NET_CAPABILITY_INTERNET and cellular transport are added;
		// NET_CAPABILITY_NOT_METERED is absent, which is what makes the connection metered.
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
		// The capabilities are keyed by the network the manager reports as active, so only code
		// that asks about that network sees them; the Wi-Fi test swaps them the same way.
		shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
	}

	/**
	 * Moves the main looper's clock forward by millis and runs every task that falls due, so
	 * delayed posts such as progress updates fire; background threads are not waited for.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits, as the background tasks run, until the text of the view is the one expected. */
	static void until(String expected, View view, int id) throws InterruptedException {
		// At most 100 passes. Each one sleeps 20 ms of real time so background threads can
		// progress, then idles 20 ms of looper time to deliver their posts: roughly 2 s real plus
		// 2 s virtual in all.
		for (int i = 0; i < 100 && !expected.equals(text(view, id)); i++) {
			Thread.sleep(20);
			idle(20);
		}
		// On timeout this fails with the last text read, not a loop error.
		assertEquals(expected, text(view, id));
	}

	/** The content menu's entry, reached from the map, opens the downloads of its kind. */
	static DownloadableContent opened(int entry) throws InterruptedException {
		// The map is started first because the menu entry is reached from it; MapTest.start also
		// passes requestPermissions=false.
		MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		MenuContentManager menu = Robolectric.buildActivity(MenuContentManager.class).setup().get();
		menu.onMenuItemSelected(entry);
		// Robolectric records the started activity instead of launching it, so the intent is taken
		// here and the screen is built by hand.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		DownloadableContent screen = Robolectric.buildActivity(DownloadableContent.class, intent).setup().get();
		idle(100);
		// The storage info's first reading runs in the background; later ones wait for it to end.
		for (int i = 0; i < 200 && FragmentProductDownloaderStorageInfo.Companion.getRunningTask().getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			idle(0);
		}
		return screen;
	}

	/** The row of the shown list whose caption is the text, or null. */
	static View row(DownloadableContent screen, String caption) {
		// The list sits inside the nav host's current fragment; only attached children are
		// searched, so a row scrolled off gives null just like a missing one.
		RecyclerView list = screen.findViewById(R.id.nav_host).findViewById(R.id.recyclerView);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.caption);
			// Children without a caption view are skipped, and the first row with a matching
			// caption is returned.
			if (text != null && text.getText().toString().equals(caption))
				return list.getChildAt(i);
		}
		return null;
	}

	static String text(View view, int id) {
		// Throws if the view holds no such id or it is not a TextView, instead of returning null.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog(DownloadableContent screen, Class<? extends Fragment> type) {
		Fragment shown = null;
		// Only the child fragments of the primary navigation fragment are searched; if several
		// match, the last one wins.
		for (Fragment f : screen.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments())
			if (type.isInstance(f))
				shown = f;
		// The failure message names the dialog type that was expected.
		assertNotNull(type.getSimpleName(), shown);
		// The cast assumes the matched fragment is a DialogFragment whose dialog is an
		// AlertDialog.
		return (AlertDialog) ((androidx.fragment.app.DialogFragment) shown).getDialog();
	}

	@Test
	public void voicesAreDownloadedCancelledAndRemoved() throws Exception {
		// Entry 86 opens a list that holds "Czech voice" but no map.
		DownloadableContent screen = opened(86);
		assertNull(row(screen, "Map of Central Europe"));
		// The status joins the state and the downloaded/total size, with two spaces between them.
		assertEquals("Available  0 B / 25.0 MB", text(row(screen, "Czech voice"), R.id.status));

		// Tapping the row opens the product's detail, whose header shares the screen's decor view.
		TestApp.tap(row(screen, "Czech voice"));
		assertEquals("Czech voice", text(screen.getWindow().getDecorView(), R.id.header_title));
		TextView action = screen.findViewById(R.id.header_action);
		assertEquals(screen.getString(R.string.Download_all), action.getText().toString());

		// On mobile data the download waits for the network info; without "Wi-Fi only" it runs.
		TestApp.tap(action);
		AlertDialog networkInfo = dialog(screen, NetworkInfoDialogFragment.class);
		// This click turns the Wi-Fi-only choice off; the Wi-Fi test leaves it untouched, and the
		// preference then stays true.
		networkInfo.findViewById(R.id.using_wifi).performClick();
		networkInfo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// The header action turns to "Cancel all" as soon as the download is queued.
		assertEquals(screen.getString(R.string.Cancel_all), action.getText().toString());
		// The storage info then shows the 25.0 MB that the running download will need.
		until("+ 25.0 MB", screen.findViewById(R.id.storage_info), R.id.required_storage);
		// 600 ms more of looper time lets a progress update post, so the size info ends in a
		// percentage.
		idle(600);
		assertTrue(text(row(screen, "Czech voice"), R.id.size_info).endsWith("%"));

		// The same action now cancels, and the product goes back to the Required state.
		TestApp.tap(action);
		idle(100);
		assertEquals(screen.getString(R.string.Download_all), action.getText().toString());
		assertEquals(screen.getString(R.string.Required), text(row(screen, "Czech voice"), R.id.state_info));

		TestApp.tap(action);
		// The network dialog is shown again on the second start and is only confirmed this time;
		// the download then finishes on the same cellular network within 3 s of looper time.
		dialog(screen, NetworkInfoDialogFragment.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(3000);
		assertEquals("25.0 MB / 25.0 MB", text(screen.getWindow().getDecorView(), R.id.header_size));
		// Once installed, a section captioned Downloaded appears in the list.
		assertNotNull(row(screen, screen.getString(R.string.Downloaded)));

		// "Remove all", enabled once the product is installed, asks first.
		assertTrue(shadowOf(screen).getOptionsMenu().findItem(102).isEnabled());
		// clickMenuItem returns true only when the item was handled.
		assertTrue(shadowOf(screen).clickMenuItem(102));
		idle(100);
		dialog(screen, MessageDialogFragment.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Removal runs in the background, so the size is polled instead of read once.
		until("0 B / 25.0 MB", screen.getWindow().getDecorView(), R.id.header_size);
		assertNotNull(row(screen, screen.getString(R.string.Available)));
		// Back returns to the product list, where the header action is hidden.
		screen.onBackPressed();
		idle(100);
		assertEquals("Available  0 B / 25.0 MB", text(row(screen, "Czech voice"), R.id.status));
		// The product list has no action of its own.
		assertEquals(View.GONE, action.getVisibility());
	}

	@Test
	public void wifiOnlyKeepsTheDownloadsWaitingUntilWifiComes() throws Exception {
		// Entry 86 again, so "Czech voice" is in the list.
		DownloadableContent screen = opened(86);
		// The start follows the default network.
		Robolectric.buildActivity(Splash.class).setup();
		TestApp.tap(row(screen, "Czech voice"));
		View header = screen.getWindow().getDecorView();

		// The answer keeps "Wi-Fi only", so on mobile data the download waits.
		TestApp.tap(screen.findViewById(R.id.header_action));
		// The dialog is confirmed without touching the Wi-Fi choice, so the preference checked
		// next stays true.
		dialog(screen, NetworkInfoDialogFragment.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(3000);
		assertTrue(screen.getSharedPreferences("AppPrefs", 0).getBoolean("downloadUsingWifiOnly", false));
		// After 3 s nothing has downloaded, yet "Cancel all" shows the download is still queued.
		assertEquals("0 B / 25.0 MB", text(header, R.id.header_size));
		assertEquals(screen.getString(R.string.Cancel_all), text(header, R.id.header_action));

		// Wi-Fi comes: the download runs to installed.
		ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike the set-up's network, this one adds NET_CAPABILITY_NOT_METERED and Wi-Fi
		// transport.
		NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
		shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
		shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
		// There is no further tap, so the waiting download has to notice the capability change by
		// itself.
		idle(3000);
		assertEquals("25.0 MB / 25.0 MB", text(header, R.id.header_size));
	}

	@Test
	public void extensionOfABundleIsDownloadedOnItsOwn() throws Exception {
		// Entry 85 opens the list holding the Central Europe bundle, which contains Poland.
		DownloadableContent screen = opened(85);
		TestApp.tap(row(screen, "Map of Central Europe"));
		TestApp.tap(row(screen, "Poland"));
		View header = screen.getWindow().getDecorView();
		assertEquals("Poland", text(header, R.id.header_title));
		// The Poland page lists its extension file at 100 MB and has no Downloaded section yet.
		assertEquals("100 MB", text(row(screen, screen.getString(R.string.Extension_map_file)), R.id.size_info));
		assertNull(row(screen, screen.getString(R.string.Downloaded)));

		// Only the extension row's own action icon is tapped, not the header action, so just that
		// file downloads.
		TestApp.tap(row(screen, screen.getString(R.string.Extension_map_file)).findViewById(R.id.action_icon));
		idle(2500);
		assertNotNull(row(screen, screen.getString(R.string.Downloaded)));
		// The base is still to be downloaded, and with it the bundle.
		assertEquals(screen.getString(R.string.Download), text(header, R.id.header_action));
		// Back at the bundle, Poland's state text stays empty even though one of its files is now
		// in.
		screen.onBackPressed();
		idle(100);
		assertEquals("", text(row(screen, "Poland"), R.id.state_info));
	}
}
