package app.journey.ui;

import b.e.a.c.n.s;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Applies a picked range to owner's dates and to the button label.
 */
public final class DateRangeSelectionListener implements s {
    public final JourneyExportDialog  owner;

    public DateRangeSelectionListener(JourneyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object selection) {
        k.h.i.c_2 range = (k.h.i.c_2) selection;
        String daysInRange = "";
        SimpleDateFormat sdf;
        Date from;
        String toString;
        Date to;
        // Either end may be null. Only an end that is present updates owner's date.
        if (range.a_4 != null) {
            from = new Date(((Long) range.a_4).longValue());
            owner.startDate.setTime(from);
            // The label shows day and month without leading zeros.
            sdf = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            toString = "" + sdf.format(from);
            daysInRange = toString;
        }
        if (range.b_5 != null) {
            to = new Date(((Long) range.b_5).longValue());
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
