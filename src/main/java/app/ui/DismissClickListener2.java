/*
 * Closes the payment dialog and starts the purchase of its product; does nothing when no listener
 * is set.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
    public final PaymentMethodDialog host;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PaymentMethodDialog paymentMethodDialog = this.host;
        if (paymentMethodDialog.listener != null) {
            // Dismissing comes first, so the dialog is gone before onPurchase receives
            // productItem.
            paymentMethodDialog.getDialog().dismiss();
            paymentMethodDialog.listener.onPurchase(paymentMethodDialog.productItem);
        }
    }

    public DismissClickListener2(PaymentMethodDialog paymentMethodDialog) {
        this.host = paymentMethodDialog;
    }
}
