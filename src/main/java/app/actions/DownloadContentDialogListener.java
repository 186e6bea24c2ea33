/*
 * Dialog button handler that does the same as DownloadContentClickListener. Whichever button is
 * pressed, it opens the downloadable content screen for a result under request code 1234.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;

import com.evritro.activities.DownloadableContent;
import com.evritro.activities.Map;

public final class DownloadContentDialogListener implements DialogInterface.OnClickListener {

    public final Map map;

    public DownloadContentDialogListener(final Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        map.startActivityForResult(new Intent(map, DownloadableContent.class), 1234);
    }
}
