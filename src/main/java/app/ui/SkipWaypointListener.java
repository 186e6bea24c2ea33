/*
 * Stateless dialog listener that asks the native layer to skip the current waypoint, whichever
 * button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.interfaces.NativeInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Skips the current intermediate waypoint.
 */
public final class SkipWaypointListener implements DialogInterface.OnClickListener {
    public static final SkipWaypointListener INSTANCE = new SkipWaypointListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Throws if the dialog is null, before any skip is requested.
        Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
        NativeInterface.skipCurrentWaypoint();
    }
}
