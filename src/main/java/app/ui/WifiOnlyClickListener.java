/*
 * Saves the dialog's wifi-only checkbox to the AppPrefs key downloadUsingWifiOnly, changes native
 * downloads to match, notifies the dialog's listener and closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import app.base.network.ConnectionChecker;

import com.evritro.interfaces.NativeInterface;

public final class WifiOnlyClickListener implements DialogInterface.OnClickListener {
	public final NetworkInfoDialogFragment fragment;

	public WifiOnlyClickListener(NetworkInfoDialogFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// A missing checkbox counts as unchecked, so the preference is then stored as false and
		// downloads resume.
		boolean checkBoxState = false;
        NetworkInfoDialogFragment fragment = this.fragment;
		CheckBox wifiCheckBox = fragment.wifiCheckBox;
		if (wifiCheckBox != null && wifiCheckBox.isChecked()) {
			checkBoxState = true;
		}
		SharedPreferences.Editor editor = fragment.getContext().getSharedPreferences("AppPrefs", 0).edit();
		editor.putBoolean("downloadUsingWifiOnly", checkBoxState);
		// apply writes to disk asynchronously, but the in-memory preferences hold the new value at
		// once for later readers.
		editor.apply();
		// Turning wifi-only on pauses downloads only when ConnectionChecker reports no network.
		// Turning it off always resumes them.
		if (checkBoxState) {
			if (!ConnectionChecker.isConnected(fragment.getContext(), true, true)) {
				NativeInterface.pauseAllDownloads();
			}
		} else {
			NativeInterface.resumeAllDownloads();
		}
		if (fragment.listener != null) {
			fragment.listener.onConfirm();
		}
		fragment.dismiss();
	}
}
