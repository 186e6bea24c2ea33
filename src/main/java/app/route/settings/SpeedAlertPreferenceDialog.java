/*
 * Edits two native speed-alert settings: whether the overspeed threshold is a percentage, and the
 * threshold offset, one of -5, 0, 5, 10 or 15. onCreateDialogView loads both into fields and
 * checks the matching radio buttons. SpeedAlertUnitListener and SpeedAlertOffsetListener are given
 * this instance, and updateOptionLabels relabels the offset buttons with the current unit. OK
 * stores both values, writes the user config file and refreshes the speed alert; Cancel writes
 * nothing. onCreateDialog calls onCreateDialogView, onBindDialogView and onPrepareDialogBuilder in
 * that order.
 */
package app.route.settings;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public class SpeedAlertPreferenceDialog extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
	public boolean percentageMode;
	public int thresholdKmh;

	@Override
	public View onCreateDialogView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_speed_alert_preference_dialog, null);

		// Read again each time the view is built, so reopening shows the stored values rather than
		// earlier unsaved choices.
		percentageMode = NativeInterface.getConfigValueB("speedAlert.setting.overspeedTrasholdPercentage");
		thresholdKmh = NativeInterface.getConfigValueI("speedAlert.setting.overspeedTrashold");

		RadioGroup units = view.findViewById(R.id.speed_alert_units);
		// The listeners are attached before the setChecked calls below, so those initial checks
		// reach them as well.
		units.setOnCheckedChangeListener(new SpeedAlertUnitListener(this));

		RadioGroup values = view.findViewById(R.id.speed_alert_values);
		values.setOnCheckedChangeListener(new SpeedAlertOffsetListener(this));

		RadioButton unitKm = view.findViewById(R.id.speed_alert_unit_km);
		RadioButton unitPct = view.findViewById(R.id.speed_alert_unit_percentage);
		if (percentageMode) {
			unitPct.setChecked(true);
		} else {
			unitKm.setChecked(true);
		}

		minus5Button = view.findViewById(R.id.speed_alert_minus_5);
		exactButton = view.findViewById(R.id.speed_alert_exact);
		plus5Button = view.findViewById(R.id.speed_alert_plus_5);
		plus10Button = view.findViewById(R.id.speed_alert_plus_10);
		plus15Button = view.findViewById(R.id.speed_alert_plus_15);

		// A stored threshold outside the five offsets leaves no offset button checked.
		switch (thresholdKmh) {
			case -5:
				minus5Button.setChecked(true);
				break;
			case 0:
				exactButton.setChecked(true);
				break;
			case 5:
				plus5Button.setChecked(true);
				break;
			case 10:
				plus10Button.setChecked(true);
				break;
			case 15:
				plus15Button.setChecked(true);
				break;
		}

		updateOptionLabels();
		return view;
	}

	public RadioButton minus5Button;
	public RadioButton exactButton;
	public RadioButton plus5Button;
	public RadioButton plus10Button;
	public RadioButton plus15Button;

	/**
	 * The null checks allow calls before onCreateDialogView has found the buttons. In percentage
	 * mode the labels read "-5 %", "+5 %" and so on, otherwise "-5 km/h"; the exact option keeps
	 * its string resource.
	 */
	public final void updateOptionLabels() {
		String unit = percentageMode ? "%" : "km/h";
		if (minus5Button != null) {
			minus5Button.setText(String.format("-5 %s", unit));
		}
		if (exactButton != null) {
			exactButton.setText(getString(R.string.Exactly));
		}
		if (plus5Button != null) {
			plus5Button.setText(String.format("+5 %s", unit));
		}
		if (plus10Button != null) {
			plus10Button.setText(String.format("+10 %s", unit));
		}
		if (plus15Button != null) {
			plus15Button.setText(String.format("+15 %s", unit));
		}
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Both buttons use this fragment as their listener, which is how onDialogClosed learns
		// whether OK was pressed.
		builder.setPositiveButton(R.string.OK, this);
		builder.setNegativeButton(R.string.Cancel, this);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Both values are set before the config file is written and the speed alert is
			// updated.
			NativeInterface.setConfigValueB("speedAlert.setting.overspeedTrasholdPercentage", percentageMode, false);
			NativeInterface.setConfigValueI("speedAlert.setting.overspeedTrashold", thresholdKmh, false);
			NativeInterface.writeUserConfigFile();
			NativeInterface.updateSpeedAlert();
		}
	}

	@Override
	public <T extends Preference> T findPreference(CharSequence key) {
		// Returns this dialog's own preference for any key, which answers
		// DialogPreference.TargetFragment lookups.
		return (T) getPreference();
	}

	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();
		// For a retained dialog the dismiss message is dropped, so tearing down the view does not
		// report a dismissal.
		if (dialog != null && getRetainInstance()) {
			dialog.setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		androidx.appcompat.view.ContextThemeWrapper context = new androidx.appcompat.view.ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
		builder.setTitle(getPreference().getDialogTitle());
		builder.setIcon(getPreference().getDialogIcon());

		View contentView = onCreateDialogView(context);
		onBindDialogView(contentView);
		builder.setView(contentView);
		// Called by hand because this method replaces the base dialog building; without it the
		// dialog would have no OK or Cancel button.
		onPrepareDialogBuilder(builder);

		Dialog dialog = builder.create();
		if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
			Window window = dialog.getWindow();
			if (window != null) {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
		return dialog;
	}
}
