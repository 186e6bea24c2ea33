package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	public final ExportUserDatabaseDialog fragment;

	public DismissClickListener(ExportUserDatabaseDialog fragment) {
		this.fragment = fragment;
	}

	/**
	 * This ignores which button was pressed and dismisses the dialog in every case.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.fragment.dismiss();
	}
}
