package app.journey.ui;

import android.os.Bundle;
import android.view.View;

import b.e.a.c.n.a0;
import b.e.a.c.n.q_2;
import b.e.a.c.n.u;

import com.evritro.navigation.R;

import java.util.ArrayList;

/**
 * Opens a range date picker. DateRangeSelectionListener writes the choice back to owner.
 */
public final class DateRangeClickListener implements View.OnClickListener {
    public final JourneyExportDialog  owner;

    public DateRangeClickListener(JourneyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        a0 selector = new a0();
        b.e.a.c.n.a constraints = new b.e.a.c.n.a.b_2().a();
        // The opening month is set only when the constraints carry none.
        if (constraints.r == null) {
            long month = constraints.o.t;
            long dayToValidate = constraints.p.t;
            long createTimeInMillis;
            long selectedTimeInMillis;
            // Open on the current selection when it lies within the bounds, else on today or the start
            if (!((ArrayList) selector.q()).isEmpty()
                    && (selectedTimeInMillis = (Long) ((ArrayList) selector.q()).iterator().next()) >= month
                    && selectedTimeInMillis <= dayToValidate) {
                createTimeInMillis = selectedTimeInMillis;
            } else {
                long nowInMillis = u.i().t;
                // Both bounds are inclusive. If today is after the end bound, the picker opens on
                // the start bound.
                createTimeInMillis = (month > nowInMillis || nowInMillis > dayToValidate) ? month : nowInMillis;
            }
            constraints.r = u.h(createTimeInMillis);
        }
        q_2 materialDialogBuilder = new q_2<>();
        Bundle args = new Bundle();
        args.putInt("OVERRIDE_THEME_RES_ID", 0);
        args.putParcelable("DATE_SELECTOR_KEY", selector);
        args.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
        // The bundle carries the empty selector, the constraints and the range title.
        args.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_range_header_title);
        args.putCharSequence("TITLE_TEXT_KEY", null);
        args.putInt("INPUT_MODE_KEY", 0);
        materialDialogBuilder.g1(args);
        materialDialogBuilder.A0.add(new DateRangeSelectionListener(owner));
        // Shown under the tag "RangeDatePicker".
        materialDialogBuilder.x1(owner.H(), "RangeDatePicker");
    }
}
