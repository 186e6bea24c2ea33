/*
 * Handles Save in JourneyRecordEditDialog. It reads the tab, route, purpose, distance and start
 * and end calendars into the dialog's record and saves it through NativeInterface. On success it
 * calls positiveListener; on failure it shows an internal error toast.
 */
package app.journey.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.journeystats.JourneyType;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class JourneySaveListener implements DialogInterface.OnClickListener {
    public final JourneyRecordEditDialog  owner;

    public JourneySaveListener(JourneyRecordEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {

        // Tab 0 means a private journey; any other tab marks it as duty.
        if(owner.tabLayout.getSelectedTabPosition() != 0) {
            owner.record.type = JourneyType.DUTY;
        } else {
            owner.record.type = JourneyType.PRIVATE;
        }
        owner.record.route = owner.routeStartField.getText() + " / " +  owner.routeEndField.getText();
        owner.record.purpose = String.valueOf(owner.purposeField.getText());
        Double distance = null;
        try {
            // Commas become dots so a decimal comma parses. The value is then scaled by 1000 and
            // truncated, so "12,5" is stored as 12500.
            distance = Double.parseDouble(owner.distanceField.getText().toString().replaceAll(",", "."));
        } catch (NumberFormatException e) {

        }
        // Empty or unparsable input stores a distance of 0 instead of blocking the save.
        if(distance == null) {
            owner.record.distance = 0;
        } else {
            owner.record.distance = (int)(distance * 1000);
        }


        // A fixed pattern in Locale.US keeps the stored times in ASCII digits on any device
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        owner.record.startTime = sdf.format(owner.startCalendar.getTime());
        owner.record.endTime = sdf.format(owner.endCalendar.getTime());
        if(NativeInterface.saveJourneyRecord(owner.record)) {
            // success
            if(owner.positiveListener != null) {
                owner.positiveListener.onClick(dialog, n);
            }
        } else {
            Toast.makeText(owner.getContext(), owner.getString(R.string.Internal_error),  Toast.LENGTH_SHORT).show();
        }
    }
}
