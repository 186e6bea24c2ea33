package app.ui.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import app.base.BaseDialogFragment;

import com.evritro.navigation.R;

import java.util.Calendar;

/**
 * Date dialog that opens on today's date. dateListener must be set before the dialog is built.
 */
public class DatePickerFragment extends BaseDialogFragment {
	
	public DatePickerDialog.OnDateSetListener dateListener;


	@Override
	public void onDetach() {
		super.onDetach();
		// Important, remove strong references
		dateListener = null;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ContextThemeWrapper themeContext = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		// Calendar months start at 0, the same range DatePickerDialog takes, so no conversion is
		// needed. March is 2.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int year = c.get(Calendar.YEAR);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(themeContext, dateListener, year, month, day);
	}
}
