/*
 * Mirrors the email checkbox into the export dialog's emailEnabled flag, which ExportClickListener
 * reads to decide whether to offer the exported file by email.
 */
package app.journey.ui;

import android.widget.CompoundButton;

public final class ExportCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final JourneyExportDialog  owner;

    public ExportCheckListener(JourneyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.emailEnabled = isChecked;
    }
}
