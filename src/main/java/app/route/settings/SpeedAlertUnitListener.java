/*
 * Sets the dialog's percentageMode from the checked unit button and refreshes the option labels
 * through updateOptionLabels.
 */
package app.route.settings;

import android.widget.RadioGroup;

import com.evritro.navigation.R;

public final class SpeedAlertUnitListener implements RadioGroup.OnCheckedChangeListener {
    public final SpeedAlertPreferenceDialog settings;

    public SpeedAlertUnitListener(SpeedAlertPreferenceDialog speedAlertPreferenceDialog) {
        this.settings = speedAlertPreferenceDialog;
    }

    /**
     * The labels change but thresholdKmh does not, so the same number is kept under the new unit.
     * Other ids do nothing.
     */
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        SpeedAlertPreferenceDialog speedAlertPreferenceDialog = this.settings;
        if (i == R.id.speed_alert_unit_km) {
            speedAlertPreferenceDialog.percentageMode = false;
            speedAlertPreferenceDialog.updateOptionLabels();
        } else if (i == R.id.speed_alert_unit_percentage) {
            speedAlertPreferenceDialog.percentageMode = true;
            speedAlertPreferenceDialog.updateOptionLabels();
        }
    }
}
