/*
 * Tests the installer screen: it unpacks the install data into the app folder, broadcasts its
 * progress, writes a state file and finishes with RESULT_OK; back asks before cancelling; the
 * state file is read with a fallback; an older data version removes the dynamic database first.
 * Each test begins from the empty folder that TestApp.start gives, so the installer runs on a
 * clean tree. Tests that let the install run poll the main looper until the activity finishes,
 * because the unpacking runs while the main looper is idled.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import app.productlist.DownloaderStatus;
import app.ui.AppDownloaderFragment;

import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.TestApp;
import com.evritro.navigation.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppInstallerTest {

	/**
	 * The paths below are built by appending straight to it, as in folder + "user".
	 */
	private String folder;

	@Before
	public void startApp() {
		folder = TestApp.start();
	}

	/** Idles the main looper until the activity finishes, while the install thread works. */
	private static void runUntilFinished(Activity activity) throws InterruptedException {
		// Up to 200 rounds of 20 ms, roughly four seconds; the loop stops early once the activity
		// finishes and returns quietly if it never does, leaving the assertions to fail.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void unpacksTheObbShowsProgressAndFinishesOk() throws Exception {
		List<ResourceInfo> events = new ArrayList<>();
		// Registered before the installer is built, so even the first event is caught; each
		// broadcast's "installerData" extra is kept in arrival order.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
				new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						events.add(intent.getParcelableExtra("installerData"));
					}
				}, new IntentFilter("com.evritro.NativeReceiver.INSTALLER_EVENT"));

		AppInstaller installer = Robolectric.buildActivity(AppInstaller.class).setup().get();
		runUntilFinished(installer);

		assertTrue(new File(folder + "data/tv_cze.dat").isFile());
		assertTrue(new File(folder + "user").isDirectory());
		// A complete run starts at PENDING_INSTALL and ends at INSTALLED with progress equal to
		// the full size.
		assertEquals(DownloaderStatus.PENDING_INSTALL, events.get(0).state);
		ResourceInfo last = events.get(events.size() - 1);
		assertEquals(DownloaderStatus.INSTALLED, last.state);
		assertTrue(last.size > 0);
		assertEquals(last.size, last.progress);
		TextView state = installer.findViewById(R.id.state_info);
		assertEquals("Installing", state.getText().toString());

		// The state file holds one field per line, in the order readInstallState reads them: app
		// version code, data version, flags.
		List<String> lines = Files.readAllLines(new File(folder + "install.zip.installed").toPath());
		assertEquals("1", lines.get(0));
		assertEquals("480", lines.get(1));
		assertEquals("0", lines.get(2));
		assertEquals(Activity.RESULT_OK, shadowOf(installer).getResultCode());
	}

	@Test
	public void backAsksToConfirmAndConfirmingCancels() {
		// The controller stops at start, without resume.
		ActivityController<AppInstaller> controller = Robolectric.buildActivity(AppInstaller.class).create().start();
		AppInstaller installer = controller.get();

		installer.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you really want to cancel installation process?",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The positive button confirms; the activity must then be finishing with RESULT_CANCELED.
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(installer.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(installer).getResultCode());
	}

	@Test
	public void readInstallStateFallsBackToTmpAndKeepsFieldsBeforeABadLine() throws Exception {
		// Only the .tmp file exists, so readInstallState has to fall back to it; its third line
		// "x" is not a number.
		try (FileWriter writer = new FileWriter(folder + "install.zip.installed.tmp")) {
			writer.write("2339\n245\nx\n");
		}
		AppInstaller.InstallState state = AppInstaller.readInstallState(folder);
		assertEquals(2339, state.appVersionCode);
		assertEquals(245, state.dataVersion);
		// The fields read before the bad line keep 2339 and 245; flags and the token, from the bad
		// line on, stay at 0 and the empty string.
		assertEquals(0, state.flags);
		assertEquals("", state.token);

		// Once the main file exists it is read in place of the .tmp, giving 480 rather than 245.
		try (FileWriter writer = new FileWriter(folder + "install.zip.installed")) {
			writer.write("7\n480\n0\nt\nf\n");
		}
		assertEquals(480, AppInstaller.readInstallState(folder).dataVersion);
	}

	@Test
	public void anOldDataVersionDeletesTheDynamicDatabaseBeforeInstalling() throws Exception {
		// A dynamic database plus a state file of data version 240, below the 480 a fresh install
		// writes, set up the upgrade case.
		new File(folder + "user").mkdirs();
		File dynamic = new File(folder + "user/dynamic.db");
		dynamic.createNewFile();
		try (FileWriter writer = new FileWriter(folder + "install.zip.installed")) {
			writer.write("1\n240\n0\n\n\n");
		}

		AppInstaller installer = Robolectric.buildActivity(AppInstaller.class).setup().get();
		// setup() alone has already deleted the database and written the .tmp state file, before
		// the install is waited for.
		assertTrue(!dynamic.exists());
		assertTrue(new File(folder + "install.zip.installed.tmp").isFile());
		runUntilFinished(installer);
		assertEquals("480", Files.readAllLines(new File(folder + "install.zip.installed").toPath()).get(1));
	}

	@Test
	public void extractingShowsPercentAndSizes() {
		AppInstaller installer = Robolectric.buildActivity(AppInstaller.class).create().start().get();
		shadowOf(Looper.getMainLooper()).idle();
		AppDownloaderFragment fragment = installer.downloaderFragment;
		ResourceInfo info = new ResourceInfo();
		info.state = DownloaderStatus.EXTRACTING;
		info.size = 2048;
		info.progress = 512;

		// 512 of 2048 bytes gives 512 / 2048 = 25%, and 2048 bytes shows as 2.00 KB, so sizes are
		// divided by 1024.
		fragment.updateProgress(info);

		assertEquals("25%", fragment.processPercentage.getText().toString());
		assertEquals("512 B / 2.00 KB", fragment.processInfo.getText().toString());
		assertEquals(View.VISIBLE, fragment.processInfo.getVisibility());
		assertEquals("Installing", fragment.stateInfo.getText().toString());
	}
}
