/*
 * Dialog button handler that records the user's acceptance by setting the fcd_accept flag to true
 * in the given preferences.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class FcdAcceptDialogListener implements DialogInterface.OnClickListener {

    public final SharedPreferences preferences;

    public FcdAcceptDialogListener(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("fcd_accept", true);
        // apply writes in the background, so the click does not block the UI thread.
        editor.apply();
    }
}
