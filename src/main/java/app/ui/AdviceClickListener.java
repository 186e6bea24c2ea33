/*
 * Turns the host violation's title into an advice key, replacing every character that is not an
 * ASCII letter or digit with an underscore, and asks the listener activity to show that advice.
 */
package app.ui;

import android.view.View;

import com.evritro.activities.AdviceToDrivers;

public final class AdviceClickListener implements View.OnClickListener
{
    public final TrafficViolationDialogFragment host;

    public AdviceClickListener(final TrafficViolationDialogFragment host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(final View view)
    {
        // Example: a title "A-b 1" becomes the key "A_b_1".
        String advice = host.violation.title.replaceAll("[^0-9a-zA-Z]", "_");

        // These two sanitized titles open no advice.
        if (advice.equals("__337_Testn_ho_z_kon_ku") || advice.equals("__143__147__148_Trestn_ho_z_kon_ku"))
            return;

        if (host.listener != null)
            ((AdviceToDrivers) host.listener).showAdvice(advice);
    }
}
