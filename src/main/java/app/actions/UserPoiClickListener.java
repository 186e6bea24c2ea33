/*
 * Click handler on the user POI manager screen. It starts a database import only when read access
 * to external storage is already granted. Otherwise it requests that permission with request code
 * 50, and this click does not import anything.
 */
package app.actions;

import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evritro.activities.UserPoiManager;

import java.util.ArrayList;

public final class UserPoiClickListener implements View.OnClickListener {

    public final UserPoiManager poiManager;

    public UserPoiClickListener(final UserPoiManager poiManager) {
        this.poiManager = poiManager;
    }

    @Override
    public final void onClick(final View view) {
        // 0 is PackageManager.PERMISSION_GRANTED, so any other value means access is missing.
        if (ContextCompat.checkSelfPermission(poiManager, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            // Storage access not granted yet: ask for it (request code 50)
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            ActivityCompat.requestPermissions(
                    poiManager, permissions.toArray(new String[permissions.size()]), 50);
        } else {
            poiManager.showImportDatabaseDialog();
        }
    }
}
