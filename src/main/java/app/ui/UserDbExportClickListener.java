/*
 * Exports the user database to the dialog's filename through native code, then shows a long toast
 * that reports success or failure with that filename in the message.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public final class UserDbExportClickListener implements DialogInterface.OnClickListener {
	public final ExportUserDatabaseDialog fragment;

	public UserDbExportClickListener(ExportUserDatabaseDialog fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ExportUserDatabaseDialog fragment = this.fragment;
		// The native call returns true on success; each message resource takes the filename as its
		// single format argument.
		if (NativeInterface.userDbExport(fragment.filename)) {
			Toast.makeText(fragment.getActivity(), String.format(fragment.getString(R.string._1_was_successfully_exported), fragment.filename), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(fragment.getActivity(), String.format(fragment.getString(R.string._1_was_not_exported), fragment.filename), Toast.LENGTH_LONG).show();
		}
		// The dialog closes after both success and failure.
		fragment.dismiss();
	}
}
