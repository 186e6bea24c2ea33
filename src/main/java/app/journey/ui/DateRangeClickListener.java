/*
 * Opens a Material date range picker when the bound view is clicked. A confirmed selection goes to
 * DateRangeSelectionListener, which writes the chosen days back into the same JourneyExportDialog.
 */
package app.journey.ui;

import android.view.View;

import androidx.core.util.Pair;

import com.evritro.navigation.R;
import com.google.android.material.datepicker.MaterialDatePicker;

public final class DateRangeClickListener implements View.OnClickListener {
    public final JourneyExportDialog  owner;

    public DateRangeClickListener(JourneyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        // The picker opens on today, or on the start bound when today lies outside the bounds.
        MaterialDatePicker<Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText(R.string.mtrl_picker_range_header_title).build();
        picker.addOnPositiveButtonClickListener(new DateRangeSelectionListener(owner));
        // The picker is shown through the export dialog's child fragment manager, so it belongs to
        // that dialog rather than to the activity.
        picker.show(owner.getChildFragmentManager(), "RangeDatePicker");
    }
}
