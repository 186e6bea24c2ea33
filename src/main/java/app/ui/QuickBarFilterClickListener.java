/*
 * Handles a click on the POI filter dialog. It stores the feature class chosen in the dialog's
 * spinner for the dialog's quick-bar slot. It then saves the search field's text under a
 * slot-specific config key, and finally forwards the same click to the dialog's own positive
 * listener when one is set.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

public final class QuickBarFilterClickListener implements DialogInterface.OnClickListener {
    public final PoiFilterDialogFragment dialog;

    public QuickBarFilterClickListener(PoiFilterDialogFragment quickBarDialog) {
        this.dialog = quickBarDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PoiFilterDialogFragment quickBarDialog = this.dialog;
        ListItem selectedItem = (ListItem) quickBarDialog.poiSpinner.getSelectedItem();
        // The spinner's selection is cast to ListItem, and its id becomes the slot's feature
        // class.
        NativeInterface.setQuickBarFeatureClass(quickBarDialog.quickBarSlot, selectedItem.id);
        EditText searchFilter = quickBarDialog.searchFilter;
        if (searchFilter != null) {
            String obj = searchFilter.getText().toString();
            // The slot number is appended to the key, so slot 2 writes
            // "profile.quick_bar.searchFilter.2".
            StringBuilder configKey = new StringBuilder("profile.quick_bar.searchFilter.");
            configKey.append(quickBarDialog.quickBarSlot);
            NativeInterface.setConfigValueS(configKey.toString(), obj, false);
        }
        DialogInterface.OnClickListener onClickListener = quickBarDialog.positiveListener;
        if (onClickListener != null) {
            onClickListener.onClick(dialogInterface, which);
        }
    }
}
