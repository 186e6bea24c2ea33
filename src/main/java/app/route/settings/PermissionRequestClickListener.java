/*
 * When the dialog button is pressed, asks the system for the stored permissions on behalf of the
 * fragment. The outcome comes back to that fragment with request code 1001.
 */
package app.route.settings;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Objects;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final BluetoothSoundDialogFragment fragment;
    public final List permissions;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Fragment target = fragment;
        List permissions = this.permissions;
        Objects.requireNonNull(target);
        // Every list element must be a String, or copying into the String array throws
        // ArrayStoreException.
        target.requestPermissions((String[]) permissions.toArray(new String[permissions.size()]), 1001);
    }

    public PermissionRequestClickListener(BluetoothSoundDialogFragment fragment, List permissions) {
        this.fragment = fragment;
        this.permissions = permissions;
    }
}
