/*
 * Click handler that routes the user by activation state. If activated, it opens the in-app
 * purchase screen for a result under request code 1234. Otherwise it shows the trial activation
 * dialog as a fragment on the map.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import app.ui.TrialActivationDialog;

import com.evritro.activities.InAppPurchase;
import com.evritro.activities.Map;
import com.evritro.interfaces.NativeSerialCodes;

public final class PurchaseClickListener2 implements View.OnClickListener {

    public final Map map;

    public PurchaseClickListener2(final Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(final View v) {
        if (NativeSerialCodes.isActivated()) {
            map.startActivityForResult(new Intent(map, InAppPurchase.class), 1234);
        } else {
            // Uses the same tag as TrialDialogClickListener.
            new TrialActivationDialog().show(
                    map.getSupportFragmentManager(), "FragmentTrialActivationDialog");
        }
    }
}
