package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.base.BaseDialogFragment;
import app.base.IconListAdapter;
import app.installer.MessageListener;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog that confirms a POI database import. For OV2 files it also offers feature class and
 * encoding pickers.
 */
public class ImportDatabaseDialog extends BaseDialogFragment {
    public TextView filepathText = null;
    public Spinner featureClassSpinner = null;
    public Spinner encodingSpinner = null;
    public String filename = "";
    public String filepath = "";
    public boolean isFilenameFilepath;
    public boolean isOV2 = false;
    public MessageListener dialogListener = null;
    public List<ListItem> featureClasses = new ArrayList();
    public List<ListItem> encodings = new ArrayList();
    public TextView filenameText = null;

    /**
     * z marks an OV2 file. z2 says str is a full path rather than a bare name.
     */
    public static ImportDatabaseDialog newInstance(String str, boolean z, boolean z2) {
        ImportDatabaseDialog importDatabaseDialog = new ImportDatabaseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("filename", str);
        bundle.putBoolean("isOV2", z);
        bundle.putBoolean("isFilenameFilepath", z2);
        importDatabaseDialog.g1(bundle);
        return importDatabaseDialog;
    }

    @Override // androidx.fragment.app.Fragment
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        if (this.u_2 != null) {
            // A missing filename argument becomes "".
            String filename2 = this.u_2.getString("filename", "");
            this.isOV2 = this.u_2.getBoolean("isOV2");
            boolean z = this.u_2.getBoolean("isFilenameFilepath");
            this.isFilenameFilepath = z;
            // A full path is split into its parts, so "/sdcard/poi/cafes.ov2" gives filename
            // "cafes.ov2" and filepath "/sdcard/poi". A name with no parent makes File.getParent
            // return null.
            if (z) {
                File file = new File(filename2);
                this.filename = file.getName();
                this.filepath = file.getParent();
                return;
            }
            // A bare name is stored as given, and filepath keeps its "" default.
            this.filename = filename2;
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog u1(Bundle savedInstanceState) {
        // The host must implement MessageListener, or the cast throws ClassCastException.
        this.dialogListener = (MessageListener)F();
        Context c = new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog);
        View dialogView = LayoutInflater.from(c)
                .inflate(R.layout.fragment_import_user_database, null);
        this.filenameText = dialogView.findViewById(R.id.filename_text);
        this.filenameText.setText(this.filename);
        View filepathTitle = dialogView.findViewById(R.id.filepath_title);
        this.filepathText = dialogView.findViewById(R.id.filepath_text);
        // The path row is shown only when the path was split off a full filename.
        if (this.isFilenameFilepath) {
            this.filepathText.setText(this.filepath);
        } else {
            filepathTitle.setVisibility(View.GONE);
            this.filepathText.setVisibility(View.GONE);
        }
        this.featureClassSpinner = dialogView.findViewById(R.id.feature_class_spinner);
        this.encodingSpinner = dialogView.findViewById(R.id.encoding_spinner);
        // The pickers are filled only for OV2. Otherwise both spinners and their labels are
        // hidden.
        if (this.isOV2) {
            ListItem[] features = NativeInterface.getAllFeatureClasses(true);
            // The lists are cleared before filling, so building the dialog again does not
            // duplicate entries.
            this.featureClasses.clear();
            if (features != null) {
                for (ListItem item : features) {
                    // Feature class 4110 is left out of the picker. Icons are looked up by id, so
                    // id 12 gives "drawable/fc_icon_12".
                    if (item.id != 4110) {
                        item.setIconResourceId(T().getIdentifier("drawable/fc_icon_" + item.id, "drawable", F().getPackageName()));
                        this.featureClasses.add(new ListItem(item));
                    }
                }
            }
            this.featureClassSpinner.setAdapter(new IconListAdapter(this.featureClasses, R.layout.target_list_item));
            this.featureClassSpinner.setOnItemSelectedListener(new FeatureClassSelectedListener(this));
            ListItem[] encods = NativeInterface.encodingList();
            this.encodings.clear();
            // A null encoding list leaves the encoding spinner empty.
            if (encods != null) {
                this.encodings.addAll(Arrays.asList(encods));
            }
            this.encodingSpinner.setAdapter(new IconListAdapter(this.encodings, R.layout.target_list_item));
            this.encodingSpinner.setOnItemSelectedListener(new EncodingSelectedListener(this));
        } else {
            dialogView.findViewById(R.id.feature_class_spinner_text_view).setVisibility(View.GONE);
            this.featureClassSpinner.setVisibility(View.GONE);
            dialogView.findViewById(R.id.encoding_spinner_text_view).setVisibility(View.GONE);
            this.encodingSpinner.setVisibility(View.GONE);
        }
        k.b.c.j.a builder2 = new k.b.c.j.a(c, R.style.Theme_Evritro_AlertDialog);
        String title = Y(R.string.Import_POI_database);
        AlertController.b_2 params2 = builder2.a;
        params2.d = title;
        params2.r = dialogView;
        builder2.e(R.string.Import, new ImportDatabaseClickListener(this));
        builder2.c(T().getString(R.string.Cancel), new CancelClickListener(this));
        return builder2.a();
    }
}
