/*
 * Switches the export dialog between exporting everything and exporting a chosen time span. The
 * date range button is enabled only in time-span mode.
 */
package app.journey.ui;

import android.widget.RadioGroup;

import com.evritro.navigation.R;

public final class ExportRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final JourneyExportDialog  owner;

    public ExportRadioListener(JourneyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.exportAll) {
            owner.dateRangeLocked = true;
        } else if (checkedId == R.id.exportTimeSpan) {
            owner.dateRangeLocked = false;
        }
        // Any other id leaves dateRangeLocked as it was, and the button still follows that flag.
        owner.dateRangeButton.setEnabled(!owner.dateRangeLocked);
    }
}
