/*
 * When the confirm button is clicked, imports the file named in the host dialog into the user
 * database, reports success or failure in a toast, and then closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.io.File;

public final class ImportDatabaseClickListener implements DialogInterface.OnClickListener
{
    public final ImportDatabaseDialog host;

    public ImportDatabaseClickListener(final ImportDatabaseDialog host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        String filepath = host.filename;
        // The full path is joined only when this flag is set. Example: filepath "/sdcard/poi" and
        // filename "a.ov2" give "/sdcard/poi/a.ov2"; otherwise the filename is passed alone.
        if (host.isFilenameFilepath)
            filepath = host.filepath + File.separator + host.filename;

        boolean importSuccess;
        if (host.isOV2) {
            // OV2 imports take their feature class and encoding ids from the items selected in the
            // two spinners; other files go through the plain import with -1.
            ListItem featureClassItem = (ListItem) host.featureClassSpinner.getSelectedItem();
            ListItem encodingItem = (ListItem) host.encodingSpinner.getSelectedItem();

            importSuccess = NativeInterface.userDbImportWithFC(filepath, encodingItem.id, featureClassItem.id);
        }
        else
            importSuccess = NativeInterface.userDbImport(filepath, -1);

        if (importSuccess) {
            // Only a successful import notifies dialogListener. Both toasts name the bare
            // filename, not the joined path.
            host.dialogListener.onDismiss();
            Toast.makeText(host.getActivity(), String.format(host.getString(R.string._1_was_successfully_imported), host.filename), Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(host.getActivity(), String.format(host.getString(R.string._1_was_not_imported), host.filename), Toast.LENGTH_LONG).show();
        }
        // The dialog closes whether or not the import succeeded.
        host.dismiss();
    }
}
