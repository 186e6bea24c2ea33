/*
 * Tests of the journey records screen: starting and ending a journey and editing the record,
 * adding a driver and a vehicle, reopening a duty record, exporting by e-mail and deleting
 * selected records. Records are written and read back through NativeInterface, so the tests check
 * both the engine's data and the lists on the activity's tabs. Dialogs are found as the latest
 * dialog Robolectric showed, so each is read right after the click that opens it.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import app.installer.InstallerConfig;
import app.journey.ui.DriverListFragment;
import app.journey.ui.JourneyRecordListFragment;

import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyType;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.TestApp;
import com.evritro.navigation.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JourneyRecordsTest {

	@Before
	public void startApp() {
		TestApp.start();
	}

	/**
	 * Runs every task already due on the paused main looper, without moving its clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordingAJourneyOpensItsRecordAndSavesTheEdits() {
		JourneyRecords activity = Robolectric.buildActivity(JourneyRecords.class).setup().get();
		idle();
		// Journey records are switched on first; the start button's text is checked right after.
		activity.findViewById(R.id.enable_journey_records).performClick();
		Button startStop = activity.findViewById(R.id.startStop);
		assertEquals("Start journey without route", startStop.getText().toString());

		startStop.performClick();
		assertEquals("End journey", startStop.getText().toString());
		// Ending the journey opens the record's edit dialog.
		startStop.performClick();
		idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.routeStart)).setText("Brno");
		((EditText) dialog.findViewById(R.id.routeEnd)).setText("Praha");
		((EditText) dialog.findViewById(R.id.distance)).setText("205,5");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();

		JourneyRecordListItem[] records = NativeInterface.getJourneyRecords(0, 0);
		assertEquals(1, records.length);
		// Start and end are saved joined by " / ", and a journey recorded this way is private.
		assertEquals("Brno / Praha", records[0].route);
		assertEquals(205500, records[0].distance);
		assertEquals(JourneyType.PRIVATE, records[0].type);

		// getExistingFragment only finds the list once its tab has been selected and the looper
		// run.
		activity.tabLayout.getTabAt(1).select();
		idle();
		JourneyRecordListFragment list = (JourneyRecordListFragment) activity.pagerAdapter.getExistingFragment(1);
		assertTrue(list.items2.contains(records[0]));
	}

	@Test
	public void anAddedDriverAndVehicleAreListedAndOfferedOnTheSummary() {
		JourneyRecords activity = Robolectric.buildActivity(JourneyRecords.class).setup().get();
		// addButton adds to whatever tab is selected: tab 2 gives a driver, tab 3 below a vehicle.
		activity.tabLayout.getTabAt(2).select();
		idle();
		activity.addButton.performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.first_name)).setText("Jan");
		((EditText) dialog.findViewById(R.id.last_name)).setText("Novak");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();

		activity.tabLayout.getTabAt(3).select();
		idle();
		activity.addButton.performClick();
		idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("Octavia");
		((EditText) dialog.findViewById(R.id.license_number)).setText("1B2 3456");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();

		DriverListFragment drivers = (DriverListFragment) activity.pagerAdapter.getExistingFragment(2);
		// First and last names are joined by one space.
		assertEquals("Jan Novak", drivers.items2.get(0).description.name);
		// The vehicles spinner on the activity itself already offers the new vehicle.
		Spinner vehicleSpinner = activity.findViewById(R.id.vehicles);
		assertEquals("Octavia", ((ListItem) vehicleSpinner.getAdapter().getItem(0)).description.name);
	}

	@Test
	public void aDutyRecordOpensOnItsTabWithTheRouteSplitAndStaysDuty() {
		JourneyRecordListItem record = new JourneyRecordListItem();
		record.type = JourneyType.DUTY;
		// The route has no spaces around the slash, yet the dialog still splits it into start and
		// end.
		record.route = "Brno/Praha";
		record.startTime = "2024-05-01 10:00:00";
		record.endTime = "2024-05-01 12:00:00";
		NativeInterface.saveJourneyRecord(record);
		JourneyRecords activity = Robolectric.buildActivity(JourneyRecords.class).setup().get();

		activity.onRecordChosen(NativeInterface.getJourneyRecords(0, 0)[0]);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A duty record opens on tab 1 of the dialog, with the start date shown in d.M.yyyy form.
		assertEquals(1, ((TabLayout) dialog.findViewById(R.id.tabLayout)).getSelectedTabPosition());
		assertEquals("Praha", ((EditText) dialog.findViewById(R.id.routeEnd)).getText().toString());
		assertEquals("1.5.2024", ((Button) dialog.findViewById(R.id.fromDate)).getText().toString());
		((EditText) dialog.findViewById(R.id.distance)).setText("");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();

		JourneyRecordListItem saved = NativeInterface.getJourneyRecords(0, 0)[0];
		assertEquals(JourneyType.DUTY, saved.type);
		assertEquals(0, saved.distance);
		// Saving keeps the stored end time and the duty type.
		assertEquals("2024-05-01 12:00:00", saved.endTime);
	}

	@Test
	public void exportingByMailWritesTheRecordsAndAttachesThem() throws Exception {
		JourneyRecordListItem record = new JourneyRecordListItem();
		record.route = "Brno / Praha";
		record.startTime = "2024-05-01 10:00:00";
		NativeInterface.saveJourneyRecord(record);
		JourneyRecords activity = Robolectric.buildActivity(JourneyRecords.class).setup().get();
		idle();

		activity.findViewById(R.id.export).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.sendEmail)).setChecked(true);
		((EditText) dialog.findViewById(R.id.email)).setText("fleet@example.com");
		// The export button inside the dialog shares its id with the activity's export button.
		dialog.findViewById(R.id.export).performClick();

		// The recorded start is a chooser; the mail intent travels inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("fleet@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
		// The CSV is written under the install folder's user/ subfolder.
		String csv = new String(Files.readAllBytes(new File(InstallerConfig.getInstallFolder(activity)
				+ "user/journey_stats.csv").toPath()));
		assertTrue(csv.contains("Brno / Praha"));
		// The last export date is stored as today in yyyyMMdd form, in the default locale.
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()),
				NativeInterface.getLastJourneyExportDate());
	}

	@Test
	public void deletingSelectedRecordsRemovesThem() {
		JourneyRecordListItem record = new JourneyRecordListItem();
		record.route = "Brno / Praha";
		NativeInterface.saveJourneyRecord(record);
		JourneyRecords activity = Robolectric.buildActivity(JourneyRecords.class).setup().get();
		activity.tabLayout.getTabAt(1).select();
		idle();
		JourneyRecordListFragment list = (JourneyRecordListFragment) activity.pagerAdapter.getExistingFragment(1);
		// Layout creates the view holders that the long click needs.
		list.recyclerView.measure(0, 0);
		list.recyclerView.layout(0, 0, 480, 800);

		// The long click selects the row and starts the action mode whose menu holds delete.
		list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
		activity.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		idle();

		assertEquals(0, NativeInterface.getJourneyRecords(0, 0).length);
		assertTrue(list.items2.isEmpty());
	}
}
