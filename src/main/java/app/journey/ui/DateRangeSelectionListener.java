/*
 * Receives the confirmed range from the Material picker and turns each bound into a local calendar
 * day. Each day is stored in the owning export dialog's startDate or endDate, and the range is
 * shown as the date button's text.
 */
package app.journey.ui;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateRangeSelectionListener implements MaterialPickerOnPositiveButtonClickListener<Object> {
    public final JourneyExportDialog  owner;

    public DateRangeSelectionListener(JourneyExportDialog owner) {
        this.owner = owner;
    }

    /**
     * The picker reports each day as UTC midnight in milliseconds. Reading year, month and day in
     * UTC and rebuilding them at local midnight keeps the same calendar date. Read directly at
     * UTC-5, that instant would be 19:00 on the previous day.
     */
    private static Date toLocalDay(long utcMillis) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMillis);
        Calendar local = Calendar.getInstance();
        // Clearing drops the current time of day, so the result sits exactly at local midnight.
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTime();
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        Pair range = (Pair) selection;
        String daysInRange = "";
        SimpleDateFormat sdf;
        Date from;
        String toString;
        Date to;
        // Either bound may be null. A missing bound is skipped and leaves that dialog field
        // unchanged.
        if (range.first != null) {
            from = toLocalDay(((Long) range.first).longValue());
            owner.startDate.setTime(from);
            sdf = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            toString = "" + sdf.format(from);
            daysInRange = toString;
        }
        if (range.second != null) {
            to = toLocalDay(((Long) range.second).longValue());
            owner.endDate.setTime(to);
            sdf = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            // The separator is added only when a start was written. A range with only an end shows
            // just "d.M.yyyy", and one with both shows "d.M.yyyy - d.M.yyyy".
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
