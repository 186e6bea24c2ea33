package app.ui;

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

/**
 * Dialog that lists the active licenses read from the "productVersions" argument.
 */
public class ProductVersionsDialog extends BaseDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    public ArrayList<ProductVersionListItem> productVersions = new ArrayList();

    @Override // androidx.fragment.app.DialogFragment
    public Dialog u1(Bundle savedInstanceState) {
        if (this.u_2 != null) {
            // getParcelableArrayList returns null when the key is absent. The check below resets
            // the list to empty, so productVersions is never null after this point.
            this.productVersions = this.u_2.getParcelableArrayList("productVersions");
        }
        if (this.productVersions == null) {
            this.productVersions = new ArrayList();
        }
        Context c = new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog);
        View dialogView = LayoutInflater.from(c).inflate(R.layout.fragment_recycler_view, null);
        k.b.c.j.a builder2 = new k.b.c.j.a(c, R.style.Theme_Evritro_AlertDialog);
        builder2.j(dialogView);
        String title = T().getString(R.string.Your_active_licenses);
        builder2.a.d = title;
        builder2.e(R.string.Close, CloseDialogClickListener.INSTANCE);
        Dialog dialog = builder2.a();
        // The dialog is shown here before it is returned.
        dialog.show();
        return dialog;
    }
}
