package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	public final ExportUserDatabaseDialog fragment;

	public DismissClickListener(ExportUserDatabaseDialog fragment) {
		this.fragment = fragment;
	}

	/**
	 * This ignores which button was pressed and calls t1(false, false) in every case.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.fragment.t1(false, false);
	}
}
