package app.ui.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;

import app.base.BaseDialogFragment;

import com.evritro.navigation.R;

import java.util.Calendar;

/**
 * Time dialog that opens on the current time. timeListener must be set before the dialog is built.
 */
public class TimePickerFragment extends BaseDialogFragment {

	
	public TimePickerDialog.OnTimeSetListener timeListener;


	@Override
	public void onDetach() {
		super.onDetach();
		// Important, remove strong references
		timeListener = null;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ContextThemeWrapper themeContext = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY runs from 0 to 23 whatever the display, e.g. 3 PM is 15. Whether the dialog
		// shows 12 or 24 hours follows the device setting.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(themeContext, timeListener, hour, minute,
				DateFormat.is24HourFormat(getActivity()));
	};
}
