/*
 * Sets the dialog's thresholdKmh from the checked offset button: -5, 0, 5, 10 or 15. An id that
 * matches none of these leaves the value unchanged.
 */
package app.route.settings;

import android.widget.RadioGroup;

import com.evritro.navigation.R;

public final class SpeedAlertOffsetListener implements RadioGroup.OnCheckedChangeListener {
    public final SpeedAlertPreferenceDialog settings;

    public SpeedAlertOffsetListener(SpeedAlertPreferenceDialog speedAlertPreferenceDialog) {
        this.settings = speedAlertPreferenceDialog;
    }

    /**
     * Only writes the field; saving and label updates are left to the dialog.
     */
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        SpeedAlertPreferenceDialog speedAlertPreferenceDialog = this.settings;
        if (i == R.id.speed_alert_minus_5) {
            speedAlertPreferenceDialog.thresholdKmh = -5;
        } else if (i == R.id.speed_alert_exact) {
            speedAlertPreferenceDialog.thresholdKmh = 0;
        } else if (i == R.id.speed_alert_plus_5) {
            speedAlertPreferenceDialog.thresholdKmh = 5;
        } else if (i == R.id.speed_alert_plus_10) {
            speedAlertPreferenceDialog.thresholdKmh = 10;
        } else if (i == R.id.speed_alert_plus_15) {
            speedAlertPreferenceDialog.thresholdKmh = 15;
        }
    }
}
