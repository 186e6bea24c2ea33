/*
 * Records which report type the user picked in the dialog's radio group: radar sets 0, congestion
 * 1 and accident 2. Any other checked id leaves selectedType as it was.
 */
package app.ui;

import android.widget.RadioGroup;

import com.evritro.navigation.R;

public final class ReportTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final UserReportDialog dialog;

    public ReportTypeListener(UserReportDialog userReportDialog) {
        this.dialog = userReportDialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        UserReportDialog dialog = this.dialog;
        if (checkedId == R.id.ur_radar) {
            dialog.selectedType = 0;
        } else if (checkedId == R.id.ur_accident) {
            dialog.selectedType = 2;
        } else if (checkedId == R.id.ur_congestion) {
            dialog.selectedType = 1;
        }
    }
}
