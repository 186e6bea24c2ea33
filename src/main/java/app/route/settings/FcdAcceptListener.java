/*
 * Records consent on any click it handles by setting the boolean "fcd_accept" to true in the given
 * shared preferences.
 */
package app.route.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Handle FCD confirm button by storing the acceptance.
 */
public class FcdAcceptListener implements DialogInterface.OnClickListener
{
	public final SharedPreferences preferences;

	public FcdAcceptListener(RoutePreferencesFragment parent, SharedPreferences pr)
	{
		this.preferences = pr;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("fcd_accept", true);
		// apply saves asynchronously, so onClick returns before storage is written.
		editor.apply();
	}
}
