/*
 * Routes a purchase tap by the ordinal of the native login status. Any ordinal the switch does not
 * handle, such as 0, falls through to the payment dialog for the product shown.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;

import app.account.GoogleLoginHelper;
import app.ui.PaymentMethodDialog;

import com.evritro.activities.InAppPurchaseDetail;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

/** Listener for the purchase button in the lower-level product information activity.
 * Depending on the login status it starts the sign-in activity, does nothing, or shows the payment method dialog. */
public final class PurchaseClickListener implements View.OnClickListener {
    public final InAppPurchaseDetail purchaseDetail;

    public PurchaseClickListener(InAppPurchaseDetail purchaseDetail) {
        this.purchaseDetail = purchaseDetail;
    }

    public final void onClick(View v) {
        InAppPurchaseDetail purchaseDetailScreen = this.purchaseDetail;

        // The switch uses ordinals, so reordering the status enum changes which branch runs.
        // Ordinals 1 to 3 always ask for sign-in, 4 asks only when the serial codes require login,
        // and 5 returns without doing anything.
        switch (NativeInterface.currentLoginStatus().ordinal()) {
            case 1:
            case 2:
            case 3:
                // Request code 101 is how the sign-in result is matched when it comes back to the
                // detail activity.
                purchaseDetailScreen.startActivityForResult(GoogleLoginHelper.getInstance().getSignInIntent(), 101);
                return;
            case 4:
                if (NativeSerialCodes.requiresLogin()) {
                    purchaseDetailScreen.startActivityForResult(GoogleLoginHelper.getInstance().getSignInIntent(), 101);
                    return;
                }
                // With ordinal 4 and no login required, this break leads on to the payment dialog.
                break;
            case 5:
                return;
        }

        // Show dialog with payment options
        ProductVersionListItem item = purchaseDetailScreen.product;
        PaymentMethodDialog paymentDialog = new PaymentMethodDialog();
        Bundle args = new Bundle();
        // The product goes into the fragment arguments under "productItem", and Android restores
        // those arguments when it recreates the dialog.
        args.putParcelable("productItem", item);
        paymentDialog.setArguments(args);

        paymentDialog.show(purchaseDetailScreen.getSupportFragmentManager(), "PaymentMethodDialog");
    }
}
