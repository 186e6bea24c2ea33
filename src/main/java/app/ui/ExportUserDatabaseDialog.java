/*
 * Builds the dialog that confirms exporting the user POI database. It shows the file name passed
 * in the arguments and picks an export directory. It writes that directory to the native
 * configuration, then offers Export and Cancel buttons. onCreate reads the name so that
 * onCreateDialog can show it.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialogFragment;
import app.installer.InstallerConfig;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.io.File;

public class ExportUserDatabaseDialog extends BaseDialogFragment {
    public String filename = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getString returns null when the key is absent, which replaces the empty default.
            filename = arguments.getString("filename");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater dialogInflater = LayoutInflater.from(new ContextThemeWrapper(
            getContext(),
            R.style.Theme_Evritro_AlertDialog
        ));
        String path = null;
        View view = dialogInflater.inflate(R.layout.fragment_export_user_database, null);
        ((TextView) view.findViewById(R.id.username)).setText(filename);
        TextView exportPath = view.findViewById(R.id.export_path);

        int installType = InstallerConfig.selectedPath;
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Evritro");
        // mkdirs returns false when the directory already exists, so isDirectory is checked as
        // well. The install-folder fallback is used only when both fail.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            Log.e("Evritro", "Public directory cannot be created (" + directory.getAbsolutePath() + ")");
        } else {
            path = directory.getAbsolutePath() + File.separator;
        }


        // The fallback appends user, pois and export, each followed by the separator, to the
        // install folder, so path always ends with a separator.
        if (path == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(InstallerConfig.getInstallFolder(getContext())).append("user").append(File.separator).append("pois").append(File.separator).append("export").append(File.separator);
            path = sb.toString();
        }
        // The same path is stored with the flag both true and false. The user configuration file
        // is then written, so both values are set before the write.
        NativeInterface.setConfigValueS("user.pois.exportDir", path, true);
        NativeInterface.setConfigValueS("user.pois.exportDir", path, false);
        NativeInterface.writeUserConfigFile();
        exportPath.setText(path);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_Evritro_AlertDialog);
        builder.setTitle(getString(R.string.Export_POI_database));
        builder.setView(view);
        // The Export click is handled by a listener that holds this dialog, not by the dialog
        // itself.
        builder.setPositiveButton(R.string.Export, new UserDbExportClickListener(this));
        builder.setNegativeButton(this.getResources().getString(R.string.Cancel), new DismissClickListener(this));
        return builder.create();
    }
}
