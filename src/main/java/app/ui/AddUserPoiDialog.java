/*
 * Builds an alert dialog for entering or editing a user point of interest, prefilled from a
 * TargetItem passed in the fragment arguments. newInstance packs the target and two flags into a
 * Bundle, and onCreateDialog reads them back, copies the target into a PoiTargetItem, fills the
 * text fields and loads the category list from NativeInterface into featureClasses. The spinner,
 * its CategorySelectionListener and the Save listener all share this fragment's public fields:
 * featureClasses holds the spinner entries in adapter order, and featureClass holds the chosen
 * class id. The view fields are only assigned in onCreateDialog, so they are null before the
 * dialog is created.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseDialogFragment;
import app.base.IconListAdapter;

public class AddUserPoiDialog extends BaseDialogFragment {

    /**
     * Class id that CategorySelectionListener falls back to when the selected spinner position has
     * no entry in featureClasses.
     */
    public static final int defaultValue = 0;
    /**
     * Replaced in onCreateDialog by a copy of the argument target whenever arguments exist;
     * otherwise it stays this empty item.
     */
    public PoiTargetItem target = new PoiTargetItem();
    public List<ListItem> featureClasses = new ArrayList<>();
    /**
     * Set in onCreateDialog (fixed for new entries, copied from the target otherwise) and
     * overwritten by CategorySelectionListener on each spinner selection.
     */
    public int featureClass;
    public boolean isNew = true;
    public DialogInterface.OnClickListener cancelListener = null;

    public EditText nameEdit;
    public Spinner categorySpinner;
    public EditText descriptionEdit;
    public EditText phoneEdit;
    public EditText emailEdit;
    public EditText webEdit;
    public EditText wgsEdit;

    /**
     * Values go into fragment arguments under the keys "target", "isNew" and "showShowInMap",
     * which onCreateDialog reads back; arguments survive the framework recreating the fragment,
     * while plain fields would not.
     */
    public static AddUserPoiDialog newInstance(TargetItem target, boolean isNew, boolean showShowInMap) {
        AddUserPoiDialog f = new AddUserPoiDialog();

        Bundle args = new Bundle();
        args.putParcelable("target", target);
        args.putBoolean("isNew", isNew);
        args.putBoolean("showShowInMap", showShowInMap);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing both flags lets the dialog window take focus and show the soft keyboard for the
        // text fields.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean showShowInMap = false;
        if (args != null) {
            TargetItem currentTarget = args.getParcelable("target");
            // A null target in the arguments still yields an empty PoiTargetItem, so target is
            // never null below.
            target = currentTarget != null ? new PoiTargetItem(currentTarget) : new PoiTargetItem();
            isNew = args.getBoolean("isNew");
            showShowInMap = args.getBoolean("showShowInMap");
        }

        // The same themed context is used for inflating the view and for the builder, so the
        // custom layout and the dialog frame share one style.
        ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), R.style.Theme_Evritro_AlertDialog);

        LayoutInflater factory = LayoutInflater.from(ctw);
        final View poiDialogView = factory.inflate(R.layout.fragment_add_poi_to_favorite_dialog, null);

        Button b = poiDialogView.findViewById(R.id.show_in_map);
        // The map button exists in the layout either way; GONE removes it from the layout when the
        // caller did not ask for it.
        if (showShowInMap) {
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(new MapButtonListener(this));
        } else {
            b.setVisibility(View.GONE);
        }

        nameEdit = poiDialogView.findViewById(R.id.name);
        categorySpinner = poiDialogView.findViewById(R.id.category_spinner);
        descriptionEdit = poiDialogView.findViewById(R.id.description);
        phoneEdit = poiDialogView.findViewById(R.id.phone_number);
        emailEdit = poiDialogView.findViewById(R.id.email);
        webEdit = poiDialogView.findViewById(R.id.web);
        wgsEdit = poiDialogView.findViewById(R.id.wgs);

        String name = target.description.name;
        String wgs = "";

        // For a new entry the coordinate text is longitude then latitude, joined by ", "; when
        // getTargetWgsPos returns null, wgs stays empty. Existing entries take their category from
        // the target instead of the fixed new-entry class.
        if( isNew){
            WgsPosition evritroWgsPos = new WgsPosition();
            WgsPosition temp = (WgsPosition) NativeInterface.getTargetWgsPos(target, 5);
            if (temp != null) {
                evritroWgsPos.set(temp.longitude, temp.latitude);
                wgs = NativeInterface.formatGpsCoord(evritroWgsPos.getLongitude(), true) + ", " +
                        NativeInterface.formatGpsCoord(evritroWgsPos.getLatitude(), false);
            }
            featureClass = 9005;
        } else {
            featureClass = target.featureClass;
        }

        // Each field is filled only when the layout provides its view; the additional-info values
        // go in as they are.
        if (nameEdit != null) {
            nameEdit.setText(name);
        }

        if (descriptionEdit != null) {
            descriptionEdit.setText(target.getAdditionalInfo().description);
        }

        if (phoneEdit != null) {
            phoneEdit.setText(target.getAdditionalInfo().phone);
        }

        if (emailEdit != null) {
            emailEdit.setText(target.getAdditionalInfo().email);
        }

        if (webEdit != null) {
            webEdit.setText(target.getAdditionalInfo().web);
        }

        if (wgsEdit != null) {
            wgsEdit.setText(wgs);
        }

        // Builds the spinner list while tracking where featureClass lands; for example with
        // classes [3, 4110, 9005] and featureClass 9005, class 4110 is skipped and selectedItem
        // becomes 1. When nothing matches or the array is null, the first entry stays selected.
        ListItem[] poiFeatureClasses = NativeInterface.getAllFeatureClasses(true);
        featureClasses.clear();
        int selectedItem = 0;
        if (poiFeatureClasses != null) {
            for (int i = 0; i < poiFeatureClasses.length; i++) {
                ListItem r = poiFeatureClasses[i];

                if (r.id == 4110) {
                    continue;
                }

                // Resources are only reachable while the fragment is added; the icon is looked up
                // by the name "fc_icon_" plus the class id, and getIdentifier gives 0 when no such
                // drawable exists.
                if (isAdded()) {
                    int resId = getResources().getIdentifier("drawable/fc_icon_" + r.id, "drawable", getActivity().getPackageName());
                    r.setIconResourceId(resId);
                }

                // A copy is stored, so the list holds its own items rather than those of the
                // returned array.
                featureClasses.add(new ListItem(r));

                if (r.id == featureClass) {
                    // position in the spinner list, which skips the excluded class
                    selectedItem = featureClasses.size() - 1;
                }
            }
        }

        IconListAdapter aa = new IconListAdapter(featureClasses, R.layout.target_list_item_white_theme);
        categorySpinner.setAdapter(aa);
        categorySpinner.setSelection(selectedItem);
        categorySpinner.setOnItemSelectedListener(new CategorySelectionListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder( ctw, R.style.Theme_Evritro_AlertDialog );
        builder.setView(poiDialogView);
        String title = getResources().getString(R.string.Add_to_user_POIs);
        builder.setTitle(title);

        // SavePoiListener gets this fragment so it can read the edit fields and featureClass when
        // Save is pressed.
        builder.setPositiveButton(R.string.Save, new SavePoiListener(this));
        builder.setNegativeButton( R.string.Cancel, NoOpListener.INSTANCE);

        return builder.create();
    }
}
