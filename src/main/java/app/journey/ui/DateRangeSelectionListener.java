package app.journey.ui;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Applies a picked range to owner's dates and to the button label.
 */
public final class DateRangeSelectionListener implements MaterialPickerOnPositiveButtonClickListener<Object> {
    public final JourneyExportDialog  owner;

    public DateRangeSelectionListener(JourneyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        Pair range = (Pair) selection;
        String daysInRange = "";
        SimpleDateFormat sdf;
        Date from;
        String toString;
        Date to;
        // Either end may be null. Only an end that is present updates owner's date.
        if (range.first != null) {
            from = new Date(((Long) range.first).longValue());
            owner.startDate.setTime(from);
            // The label shows day and month without leading zeros.
            sdf = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            toString = "" + sdf.format(from);
            daysInRange = toString;
        }
        if (range.second != null) {
            to = new Date(((Long) range.second).longValue());
            owner.endDate.setTime(to);
            sdf = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            // The dash is added only after a start. With neither end the label is empty.
            if (!daysInRange.isEmpty()) {
                daysInRange = daysInRange + " - ";
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(daysInRange);
            stringBuilder.append(sdf.format(to));
            daysInRange = stringBuilder.toString();
        }
        owner.dateRangeButton.setText(daysInRange);
    }
}
