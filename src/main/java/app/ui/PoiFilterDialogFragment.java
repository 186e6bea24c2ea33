/*
 * Builds a dialog for one quick-bar slot, in which the user picks a POI category from a spinner
 * and edits a search filter. The slot number and the spinner items come from the fragment
 * arguments. The current filter text and feature class are read from the native config and
 * preselected, and the OK button hands this fragment to QuickBarFilterClickListener.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.base.IconListAdapter;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

public class PoiFilterDialogFragment extends DialogFragment {


    public int quickBarSlot = 0;
    public Spinner poiSpinner;
    public EditText searchFilter;
    public List<ListItem> spinnerItems;
    public DialogInterface.OnClickListener positiveListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The loop below iterates spinnerItems, so the arguments must supply that list.
        if (getArguments() != null) {
            this.quickBarSlot = getArguments().getInt("configurableQuickBarSlot");
            this.spinnerItems = getArguments().getParcelableArrayList("spinnerItems");
        }

        // Wrapping the activity in the dialog theme gives the inflated views and the builder the
        // same style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        View dialogView = inflater.inflate(R.layout.fragment_set_custom_poi_filter_dialog, null);
        this.poiSpinner = dialogView.findViewById(R.id.poi_spinner);
        this.searchFilter = dialogView.findViewById(R.id.search_filter);

        // The key carries the slot number; for example, slot 2 reads
        // profile.quick_bar.searchFilter.2.
        String cfgName = "profile.quick_bar.searchFilter." + quickBarSlot;
        String filter = NativeInterface.getConfigValueS(cfgName);
        this.searchFilter.setText(filter);

        IconListAdapter iconAdapter = new IconListAdapter(spinnerItems, R.layout.target_list_item);
        this.poiSpinner.setAdapter(iconAdapter);
        this.poiSpinner.setSelection(0);

        this.poiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Selection starts at position 0 and moves to the first item whose id equals the slot's
        // feature class; if none matches, position 0 stays selected.
        int selectedFeatureClass = NativeInterface.getQuickBarFeatureClass(quickBarSlot);
        int i = 0;
        for (ListItem item : this.spinnerItems) {
            if (item.id == selectedFeatureClass) {
                this.poiSpinner.setSelection(i);
                break;
            }
            i++;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(this.getResources().getString(R.string.Custom));
        alertDialogBuilder.setPositiveButton(R.string.OK, new QuickBarFilterClickListener((this)));
        // Cancel has no listener, so it only closes the dialog.
        alertDialogBuilder.setNegativeButton(R.string.Cancel, null);
        return alertDialogBuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing these window flags lets the filter EditText take focus and bring up the soft
        // keyboard.
        this.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
