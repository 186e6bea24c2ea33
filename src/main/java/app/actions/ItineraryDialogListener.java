package app.actions;

import android.content.DialogInterface;

import com.evritro.activities.Itinerary;

/** Reloads the itinerary list when the dialog button is clicked. */
public final class ItineraryDialogListener implements DialogInterface.OnClickListener {
    public final Itinerary target;
    public ItineraryDialogListener(Itinerary itinerary) {
        this.target = itinerary;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        // Every button reloads the list. Which button was pressed is ignored.
        this.target.recyclerFragment.reload();
    }
}
