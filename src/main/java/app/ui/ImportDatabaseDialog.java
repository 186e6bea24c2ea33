/*
 * Shows the name of a database file to import, and its folder when a full path is given. For OV2
 * files it also lets the user pick a feature class and a text encoding from two spinners.
 * newInstance stores the arguments, and onCreate turns them into filename and filepath before
 * onCreateDialog builds the view from those fields. The spinner adapters are backed by the
 * featureClasses and encodings lists kept here. The selection and button listeners all receive
 * this fragment.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;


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

public class ImportDatabaseDialog extends BaseDialogFragment {
    public TextView filepathText = null;
    public Spinner featureClassSpinner = null;
    public Spinner encodingSpinner = null;
    public String filename = "";
    public String filepath = "";
    /**
     * When true, the filename argument is a full path: it is split into name and parent folder,
     * and the folder row is shown.
     */
    public boolean isFilenameFilepath;
    public boolean isOV2 = false;
    public MessageListener dialogListener = null;
    /**
     * Backs the feature class spinner. onCreateDialog clears and refills it, so rebuilding the
     * dialog does not duplicate entries.
     */
    public List<ListItem> featureClasses = new ArrayList();
    public List<ListItem> encodings = new ArrayList();
    public TextView filenameText = null;

    public static ImportDatabaseDialog newInstance(String str, boolean z, boolean z2) {
        ImportDatabaseDialog importDatabaseDialog = new ImportDatabaseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("filename", str);
        bundle.putBoolean("isOV2", z);
        bundle.putBoolean("isFilenameFilepath", z2);
        importDatabaseDialog.setArguments(bundle);
        return importDatabaseDialog;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, filename and filepath keep their empty defaults and both flags stay
        // false.
        if (getArguments() != null) {
            String filename2 = getArguments().getString("filename", "");
            this.isOV2 = getArguments().getBoolean("isOV2");
            boolean z = getArguments().getBoolean("isFilenameFilepath");
            this.isFilenameFilepath = z;
            // For example, "/data/pois/cams.ov2" gives filename "cams.ov2" and filepath
            // "/data/pois". A bare name without a separator gives a null filepath. The return
            // skips the plain assignment below.
            if (z) {
                File file = new File(filename2);
                this.filename = file.getName();
                this.filepath = file.getParent();
                return;
            }
            this.filename = filename2;
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The hosting activity must implement MessageListener, or this cast throws
        // ClassCastException.
        this.dialogListener = (MessageListener)getActivity();
        Context c = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View dialogView = LayoutInflater.from(c)
                .inflate(R.layout.fragment_import_user_database, null);
        this.filenameText = dialogView.findViewById(R.id.filename_text);
        this.filenameText.setText(this.filename);
        View filepathTitle = dialogView.findViewById(R.id.filepath_title);
        this.filepathText = dialogView.findViewById(R.id.filepath_text);
        if (this.isFilenameFilepath) {
            this.filepathText.setText(this.filepath);
        } else {
            filepathTitle.setVisibility(View.GONE);
            this.filepathText.setVisibility(View.GONE);
        }
        this.featureClassSpinner = dialogView.findViewById(R.id.feature_class_spinner);
        this.encodingSpinner = dialogView.findViewById(R.id.encoding_spinner);
        if (this.isOV2) {
            ListItem[] features = NativeInterface.getAllFeatureClasses(true);
            this.featureClasses.clear();
            if (features != null) {
                for (ListItem item : features) {
                    // Each kept class gets the icon resource named drawable/fc_icon_<id>. For
                    // example, id 12 looks up fc_icon_12. getIdentifier returns 0 when no such
                    // drawable exists.
                    if (item.id != 4110) {
                        item.setIconResourceId(getResources().getIdentifier("drawable/fc_icon_" + item.id, "drawable", getActivity().getPackageName()));
                        this.featureClasses.add(new ListItem(item));
                    }
                }
            }
            this.featureClassSpinner.setAdapter(new IconListAdapter(this.featureClasses, R.layout.target_list_item));
            this.featureClassSpinner.setOnItemSelectedListener(new FeatureClassSelectedListener(this));
            ListItem[] encods = NativeInterface.encodingList();
            this.encodings.clear();
            // A null encoding array leaves the encoding spinner empty.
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
        AlertDialog.Builder builder2 = new AlertDialog.Builder(c, R.style.Theme_Evritro_AlertDialog);
        String title = getString(R.string.Import_POI_database);
        builder2.setTitle(title);
        builder2.setView(dialogView);
        builder2.setPositiveButton(R.string.Import, new ImportDatabaseClickListener(this));
        builder2.setNegativeButton(getResources().getString(R.string.Cancel), new CancelClickListener(this));
        return builder2.create();
    }
}
