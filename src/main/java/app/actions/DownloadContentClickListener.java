/*
 * Click handler that opens the downloadable content screen from the map activity for a result. The
 * result returns to the map's onActivityResult under request code 1234.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.DownloadableContent;
import com.evritro.activities.Map;

public final class DownloadContentClickListener implements View.OnClickListener {

    public final Map map;

    public DownloadContentClickListener(final Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(final View view) {
        map.startActivityForResult(new Intent(map, DownloadableContent.class), 1234);
    }
}
