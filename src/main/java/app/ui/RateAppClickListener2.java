/*
 * Handles the "later" choice of the rating prompt by pushing the stored threshold further out.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RateAppClickListener2 implements DialogInterface.OnClickListener {
    public final RatingFragment host;

    public RateAppClickListener2(RatingFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		// raise the threshold so the prompt comes back later
		if(this.host.prefs != null) {
			SharedPreferences.Editor edit = this.host.prefs.edit();
			// A missing key counts as 0, so the threshold goes 0 to 30, then 30 to 60 on the next
			// tap.
			int count = this.host.prefs.getInt("rateAppThreshold", 0);
			edit.putInt("rateAppThreshold", count + 30).apply();
		}
	}
}
