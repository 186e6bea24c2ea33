/*
 * Dialog button listener that opens the system location source settings screen from the owning
 * TargetOverviewFragment. It ignores which button was pressed, so it fits any button it is
 * attached to.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.util.Objects;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    @androidx.annotation.NonNull
    public final TargetOverviewFragment owner;

    public LocationSettingsClickListener(@androidx.annotation.NonNull TargetOverviewFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TargetOverviewFragment owner = this.owner;
        Objects.requireNonNull(owner);
        owner.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
