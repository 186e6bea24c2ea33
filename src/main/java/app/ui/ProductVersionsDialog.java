/*
 * Builds a dialog titled with the active licenses text around the recycler view layout, with a
 * Close button that uses the shared DismissOnClickListener. productVersions is read from the
 * "productVersions" parcelable list argument. The view is inflated and attached as is; no adapter
 * is set up in this class.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialogFragment;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.R;

import java.util.ArrayList;

public class ProductVersionsDialog extends BaseDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    public ArrayList<ProductVersionListItem> productVersions = new ArrayList();

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.productVersions = getArguments().getParcelableArrayList("productVersions");
        }
        // This fallback covers both a missing arguments bundle and a bundle without the key, so
        // productVersions is never null afterwards.
        if (this.productVersions == null) {
            this.productVersions = new ArrayList();
        }
        Context c = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View dialogView = LayoutInflater.from(c).inflate(R.layout.fragment_recycler_view, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(c, R.style.Theme_Evritro_AlertDialog);
        builder2.setView(dialogView);
        String title = getResources().getString(R.string.Your_active_licenses);
        builder2.setTitle(title);
        builder2.setPositiveButton(R.string.Close, DismissOnClickListener.INSTANCE);
        Dialog dialog = builder2.create();
        dialog.show();
        return dialog;
    }
}
