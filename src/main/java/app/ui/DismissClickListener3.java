/*
 * Stateless shared click listener that closes whichever dialog it is attached to.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener3 implements DialogInterface.OnClickListener {
	public static final DismissClickListener3 INSTANCE =  new DismissClickListener3();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
