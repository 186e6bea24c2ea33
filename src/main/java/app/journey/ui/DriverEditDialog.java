/*
 * Builds an edit dialog for a driver's first name, last name and company. The fields are filled
 * from the parcelable "driver" argument, or left blank for a new driver. The dialog keeps the
 * three fields and the driver object in public fields so DriverSaveListener can copy the text into
 * the driver and save it when Save is pressed.
 */
package app.journey.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.base.BaseDialogFragment;

import com.evritro.common.journeystats.JourneyDriverListItem;
import androidx.appcompat.app.AlertDialog;

import com.evritro.navigation.R;

public class DriverEditDialog extends BaseDialogFragment {

	public DialogInterface.OnClickListener onSaveListener = null;

	public JourneyDriverListItem driver;

	public EditText firstNameField;
	public EditText lastNameField;
	public EditText companyField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained across configuration changes, so a caller-set onSaveListener
		// stays on the same instance.
		setRetainInstance(true);
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle mArgs = getArguments();
		if(mArgs != null) {
			// Arguments take precedence over a driver assigned directly to the field. Without
			// arguments, a previously set driver is kept.
			driver = mArgs.getParcelable("driver");
		}

		ContextThemeWrapper themeContext = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		LayoutInflater inflater = LayoutInflater.from(themeContext);
		View inflatedView = inflater.inflate(R.layout.fragment_journey_driver_edit_dialog, null);

		firstNameField = inflatedView.findViewById(R.id.first_name);
		lastNameField = inflatedView.findViewById(R.id.last_name);
		companyField = inflatedView.findViewById(R.id.company);

		// A null driver means a new entry. An empty item is created so the save listener always
		// has an object to fill.
		if(driver == null) {
			driver =new JourneyDriverListItem();
		} else {
			firstNameField.setText(driver.firstName);
			lastNameField.setText(driver.lastName);
			companyField.setText(driver.company);
		}


		AlertDialog.Builder builder = new AlertDialog.Builder(themeContext,  R.style.Theme_Evritro_AlertDialog);
		// Use the inflated layout as the dialog content
		builder.setView(inflatedView);

		builder.setTitle(R.string.Edit_Driver);
		builder.setPositiveButton(R.string.Save, new DriverSaveListener(this));
		// Cancel has no listener, so dismissing leaves driver unchanged and onSaveListener is not
		// called.
		builder.setNegativeButton(R.string.Cancel, null);
		return builder.create();
	}
}
