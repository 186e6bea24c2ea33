/*
 * Builds the journey export dialog, which is kept across configuration changes by
 * setRetainInstance. onCreateDialog() inflates the layout and hands this dialog to separate
 * listeners for the export type, the email checkbox, the date range button and the export button.
 * The email field and the date range button are kept in public fields. The range starts at the
 * last export date read from NativeInterface and ends now; because dateRangeLocked is true by
 * default, the range button is shown but disabled.
 */
package app.journey.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.base.BaseDialogFragment;

import com.evritro.interfaces.NativeInterface;
import androidx.appcompat.app.AlertDialog;

import com.evritro.navigation.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JourneyExportDialog extends BaseDialogFragment {

	private static final String SEP = File.separator;

	public ExportDialogListener exportListener;
	public EditText emailField;
	public boolean emailEnabled;
	/**
	 * While this is true the date range button is disabled; the value is read once, when the
	 * dialog is built.
	 */
	public boolean dateRangeLocked = true;
	public Button dateRangeButton;
	/**
	 * Both default to the moment the dialog was created; startDate is moved to the last export
	 * date if that date can be parsed.
	 */
	public Calendar startDate = Calendar.getInstance();
	public Calendar endDate = Calendar.getInstance();

	@Override
	public void onDetach() {
		super.onDetach();

		exportListener = null;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		final LayoutInflater inflater = LayoutInflater.from(wrapper);
		final View dialogView = inflater.inflate(R.layout.fragment_journey_export_dialog, null);

		final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.exportType);
		radioGroup.setOnCheckedChangeListener(new ExportRadioListener(this));

		emailField = (EditText) dialogView.findViewById(R.id.email);
		emailField.clearFocus();
		final CheckBox emailCheckBox = (CheckBox) dialogView.findViewById(R.id.sendEmail);
		emailCheckBox.setOnCheckedChangeListener(new ExportCheckListener(this));

		dateRangeButton = (Button) dialogView.findViewById(R.id.dateRange);
		dateRangeButton.setOnClickListener(new DateRangeClickListener(this));

		final Button exportButton = (Button) dialogView.findViewById(R.id.export);
		exportButton.setOnClickListener(new ExportClickListener(this, wrapper));

		final String lastDate = NativeInterface.getLastJourneyExportDate();
		// The stored date is eight digits, year then month then day, with no separators. A null or
		// empty value, or one that fails to parse, leaves startDate at the current time.
		if (lastDate != null && !lastDate.isEmpty()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
			try {
				Date newDate = format.parse(lastDate);
				if (newDate != null) {
					startDate.setTime(newDate);
				}
			} catch (final ParseException e) {
			}
		}

		final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
		try {
			// The label shows both ends in day.month.year form, joined by a dash.
			dateRangeButton.setText(String.format(Locale.getDefault(), "%s - %s", dateFormat.format(startDate.getTime()), dateFormat.format(endDate.getTime())));
		} catch (final IllegalArgumentException e) {
		}

		dateRangeButton.setEnabled(!dateRangeLocked);

		final AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
		builder.setView(dialogView);
		builder.setTitle(R.string.Export);
		// A null listener lets the Close button simply dismiss the dialog.
		builder.setNegativeButton(R.string.Close, null);

		return builder.create();
	}

	public interface ExportDialogListener {
	}

}
