/*
 * Dialog button handler that refreshes the host itinerary fragment, whichever button or dialog
 * triggered it.
 */
package app.ui;

import android.content.DialogInterface;

public final class ClickRefreshListener implements DialogInterface.OnClickListener {

    public final ItineraryFragment host;

    public ClickRefreshListener(ItineraryFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        host.refresh();
    }
}
