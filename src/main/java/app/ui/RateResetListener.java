/*
 * Dialog button handler that writes 0 to the owner's rateAppThreshold preference with apply(),
 * which saves in the background. It does nothing when the owner has no preferences set.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RateResetListener implements DialogInterface.OnClickListener {
    public final RatingFragment owner;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        SharedPreferences prefs = owner.prefs;
        if (prefs != null) {
            prefs.edit().putInt("rateAppThreshold", 0).apply();
        }
    }

    public RateResetListener(RatingFragment owner) {
        this.owner = owner;
    }
}
