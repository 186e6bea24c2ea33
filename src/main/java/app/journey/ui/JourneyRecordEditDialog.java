/*
 * Shows an edit form for one journey record, which is passed in through newInstance().
 * onCreateDialog() reads the record back and wires four buttons that open date and time pickers
 * writing into startCalendar and endCalendar. It then copies the record's type tab, route, times,
 * purpose and distance into the fields, and fills the driver and vehicle spinners from
 * NativeInterface. The spinner listeners write the chosen ids straight into record, and the Save
 * button hands this dialog to JourneySaveListener. Without a record argument a new item is used
 * and the calendars keep the current time.
 */
package app.journey.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import app.base.BaseDialogFragment;
import app.base.IconListAdapter;
import app.ui.dialogs.DatePickerFragment;
import app.ui.dialogs.TimePickerFragment;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import androidx.appcompat.app.AlertDialog;

import com.evritro.navigation.R;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JourneyRecordEditDialog extends BaseDialogFragment {

	/**
	 * Positions in vehicles and drivers that match the record's ids, also updated by the spinner
	 * listeners; when no id matches they keep their previous value, which is 0 at first.
	 */
	public int vehicleIndex;
	public int driverIndex;
	/**
	 * Start and end of the journey being edited; each picker changes only its own date or time
	 * fields and leaves the rest as they were.
	 */
	public final Calendar startCalendar = Calendar.getInstance();
	public final Calendar endCalendar = Calendar.getInstance();
	/**
	 * Copies of the NativeInterface arrays in spinner order, so a spinner position indexes
	 * straight into them, which the spinner listeners rely on.
	 */
	public final List<ListItem> drivers = new ArrayList<>();
	public final List<ListItem> vehicles = new ArrayList<>();
	public Spinner driverSpinner;
	public Spinner vehicleSpinner;
	public TabLayout tabLayout;
	public EditText routeStartField;
	public EditText routeEndField;
	public EditText purposeField;
	public EditText distanceField;
	public DialogInterface.OnClickListener positiveListener = null;

	/**
	 * Read from the "journey" argument when the dialog is built. It is replaced with a new item if
	 * absent, so it is non-null once onCreateDialog() has run.
	 */
	public JourneyRecordListItem record;


	public static JourneyRecordEditDialog newInstance(final JourneyRecordListItem record) {
		final JourneyRecordEditDialog fragment = new JourneyRecordEditDialog();
		final Bundle args = new Bundle();

		// This key must match the one read back in onCreateDialog().
		args.putParcelable("journey", record);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retained so the calendars and index fields survive activity recreation.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Each rebuild reassigns record from the argument, replacing any record object set
			// earlier.
			record = getArguments().getParcelable("journey");
		}

		final ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		final LayoutInflater inflater = LayoutInflater.from(wrapper);
		final View dialogView = inflater.inflate(R.layout.fragment_journey_record_edit_dialog, null);

		tabLayout = (TabLayout) dialogView.findViewById(R.id.tabLayout);
		driverSpinner = (Spinner) dialogView.findViewById(R.id.drivers);
		vehicleSpinner = (Spinner) dialogView.findViewById(R.id.vehicles);
		routeStartField = (EditText) dialogView.findViewById(R.id.routeStart);
		routeEndField = (EditText) dialogView.findViewById(R.id.routeEnd);
		purposeField = (EditText) dialogView.findViewById(R.id.email);
		distanceField = (EditText) dialogView.findViewById(R.id.distance);

		final Button fromDateButton = (Button) dialogView.findViewById(R.id.fromDate);
		fromDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The picker is offered only while this fragment still has a fragment manager, but
				// it is shown on the parent manager.
				if (JourneyRecordEditDialog.this.getFragmentManager() != null) {
					final DatePickerFragment dateRangeDialog = new DatePickerFragment();
					dateRangeDialog.dateListener = new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
							JourneyRecordEditDialog.this.startCalendar.set(Calendar.YEAR, year);
							// The month arrives zero-based, as Calendar expects, so it is stored
							// as is and shown plus one: month 2 appears as 3.
							JourneyRecordEditDialog.this.startCalendar.set(Calendar.MONTH, month);
							JourneyRecordEditDialog.this.startCalendar.set(Calendar.DAY_OF_MONTH, day);

							fromDateButton.setText(String.format(Locale.getDefault(), "%d.%d. %d", day, month + 1, year));
						}
					};
					dateRangeDialog.show(JourneyRecordEditDialog.this.getParentFragmentManager(), "StartDatePickerDialog");
				}
			}
		});

		final Button startTimeButton = (Button) dialogView.findViewById(R.id.startTime);
		startTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (JourneyRecordEditDialog.this.getFragmentManager() != null) {
					final TimePickerFragment timeDialog = new TimePickerFragment();
					timeDialog.timeListener = new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
							// Only the hour and minute change; the date and the seconds of
							// startCalendar stay as they were.
							JourneyRecordEditDialog.this.startCalendar.set(Calendar.HOUR_OF_DAY, hour);
							JourneyRecordEditDialog.this.startCalendar.set(Calendar.MINUTE, minute);

							startTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
						}
					};
					timeDialog.show(JourneyRecordEditDialog.this.getParentFragmentManager(), "StartTimePickerDialog");
				}
			}
		});

		final Button endDateButton = (Button) dialogView.findViewById(R.id.endDate);
		endDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (JourneyRecordEditDialog.this.getFragmentManager() != null) {
					final DatePickerFragment dateRangeDialog = new DatePickerFragment();
					dateRangeDialog.dateListener = new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
							// Same as the start date picker, but writing into endCalendar.
							JourneyRecordEditDialog.this.endCalendar.set(Calendar.YEAR, year);
							JourneyRecordEditDialog.this.endCalendar.set(Calendar.MONTH, month);
							JourneyRecordEditDialog.this.endCalendar.set(Calendar.DAY_OF_MONTH, day);

							endDateButton.setText(String.format(Locale.getDefault(), "%d.%d. %d", day, month + 1, year));
						}
					};
					dateRangeDialog.show(JourneyRecordEditDialog.this.getParentFragmentManager(), "EndDatePickerDialog");
				}
			}
		});

		final Button endTimeButton = (Button) dialogView.findViewById(R.id.endTime);
		endTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (JourneyRecordEditDialog.this.getFragmentManager() != null) {
					final TimePickerFragment timeDialog = new TimePickerFragment();
					timeDialog.timeListener = new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
							// Mirrors the start time handler for endCalendar; the seconds stay as
							// parsed, or as they were at creation.
							JourneyRecordEditDialog.this.endCalendar.set(Calendar.HOUR_OF_DAY, hour);
							JourneyRecordEditDialog.this.endCalendar.set(Calendar.MINUTE, minute);

							endTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
						}
					};
					timeDialog.show(JourneyRecordEditDialog.this.getParentFragmentManager(), "EndTimePickerDialog");
				}
			}
		});

		// A new record has no values to copy, so the form keeps its layout defaults and the
		// calendars keep the current time.
		if (record == null) {
			record = new JourneyRecordListItem();
		} else {
			// Select the tab that matches the record type
			switch (record.type.ordinal()) {
				// Ordinal 0 selects the tab at index 1, and any other ordinal selects the tab at
				// index 0.
				case 0:
					tabLayout.getTabAt(1).select();
					break;
				default:
					tabLayout.getTabAt(0).select();
					break;
			}

			// The route holds start and end joined by a slash: "A/B" fills both fields, "A" fills
			// only the start, and "A/B/C" drops C. split() drops trailing empty parts, so "A/"
			// also fills only the start.
			final String[] parts = record.route.split("/");
			if (parts.length >= 1) {
				routeStartField.setText(parts[0]);
			}
			if (parts.length >= 2) {
				routeEndField.setText(parts[1]);
			}

			// Stored times use this fixed US-locale pattern; text that fails to parse leaves that
			// calendar at its earlier value, which is the current time for a fresh instance.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			try {
				final Date startDate = dateFormat.parse(record.startTime);
				startCalendar.setTime(startDate);
			} catch (final ParseException e) {
			}

			try {
				final Date endDate = dateFormat.parse(record.endTime);
				endCalendar.setTime(endDate);
			} catch (final ParseException e) {
			}

			purposeField.setText(record.purpose);

			// The distance is shown divided by 1000 with two decimals in the default locale, so
			// 15500 becomes 15.50, or 15,50 where a comma is the decimal mark.
			distanceField.setText(String.format(Locale.getDefault(), "%.2f", record.distance / 1000.0));
		}

		// The labels are set from the calendars after parsing, so they show the record's times or,
		// for a new record, the current time.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
		final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		try {
			fromDateButton.setText(dateFormat.format(startCalendar.getTime()));
			startTimeButton.setText(timeFormat.format(startCalendar.getTime()));

			endDateButton.setText(dateFormat.format(endCalendar.getTime()));
			endTimeButton.setText(timeFormat.format(endCalendar.getTime()));
		} catch (final IllegalArgumentException  e) {
		}

		drivers.clear();
		int driverPosition = 0;
		// A linear scan for the record's driver id: with ids 3, 7 and 9 and a driverId of 7,
		// driverIndex becomes 1. If no id matches, driverIndex keeps its earlier value.
		int selectedDriver = record.driverId;
		JourneyDriverListItem[] driverItems = NativeInterface.getDrivers();
		for (ListItem driver : driverItems) {
			if (driver.id == selectedDriver) {
				driverIndex = driverPosition;
			}
			driverPosition++;
			drivers.add(driver);
		}

		final IconListAdapter driverAdapter = new IconListAdapter(drivers, R.layout.target_list_item_white_theme);
		driverSpinner.setAdapter(driverAdapter);
		if (!drivers.isEmpty()) {
			driverSpinner.setSelection(driverIndex);
		}

		// Installed after record is set, so the listener always has a record to write driverId
		// into.
		driverSpinner.setOnItemSelectedListener(new DriverSpinnerListener(JourneyRecordEditDialog.this));

		vehicles.clear();
		int vehiclePosition = 0;
		// Same id-to-position search as for drivers, this time matching record.vehicleId.
		int selectedVehicle = record.vehicleId;
		JourneyVehicleListItem[] vehicleItems = NativeInterface.getVehicles();
		for (ListItem vehicle : vehicleItems) {
			if (vehicle.id == selectedVehicle) {
				vehicleIndex = vehiclePosition;
			}
			vehiclePosition++;
			vehicles.add(vehicle);
		}

		final IconListAdapter vehicleAdapter = new IconListAdapter(vehicles, R.layout.target_list_item_white_theme);
		vehicleSpinner.setAdapter(vehicleAdapter);
		if (!vehicles.isEmpty()) {
			vehicleSpinner.setSelection(vehicleIndex);
		}

		vehicleSpinner.setOnItemSelectedListener(new VehicleSpinnerListener(JourneyRecordEditDialog.this));

		final AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
		builder.setView(dialogView);

		builder.setTitle(R.string.Edit_Journey);

		// Save hands the whole dialog to JourneySaveListener; Cancel only dismisses it.
		builder.setPositiveButton(R.string.Save, new JourneySaveListener(JourneyRecordEditDialog.this));

		builder.setNegativeButton(R.string.Cancel, null);

		return builder.create();
	}
}
