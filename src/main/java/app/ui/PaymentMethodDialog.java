/*
 * Builds the payment method chooser. Each option row found in the layout gets a click listener
 * that holds this dialog. The platform store row is visible only for platform-managed products,
 * and the Huawei row is hidden. The product action listener is taken from the context on attach
 * and cleared on detach.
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
import app.productlist.ProductActionListener;

import com.evritro.common.productmanager.ProductListItem;
import com.evritro.navigation.R;

public class PaymentMethodDialog extends BaseDialogFragment {

    public ProductListItem productItem;
    public ProductActionListener listener;

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the attaching context does not implement
        // ProductActionListener.
        listener = (ProductActionListener) getContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater innerInflater = LayoutInflater.from(new ContextThemeWrapper(
            getContext(),
            R.style.Theme_Evritro_AlertDialog
        ));
        View innerView = innerInflater.inflate(R.layout.fragment_payment_method_dialog, null);
        // productItem is read before the rows are wired, because the store row's visibility
        // depends on its isPlatformIAPManaged flag.
        if (getArguments() != null) {
            productItem = getArguments().getParcelable("productItem");
        }
        View externalGateway = innerView.findViewById(R.id.external_pay_gateway);
        if (externalGateway != null) {
            externalGateway.setOnClickListener(new DismissAndRunListener(this));
        }
        View paypalItem = innerView.findViewById(R.id.paypal);
        if (paypalItem != null) {
            paypalItem.setOnClickListener(new DismissAndStartListener(this));
        }
        View googlePlayItem = innerView.findViewById(R.id.googleplay);
        if (googlePlayItem != null) {
            googlePlayItem.setOnClickListener(new CameraSelectClickListener(this));
            // A product with isPlatformIAPManaged false hides the store option, leaving only the
            // other visible rows.
            googlePlayItem.setVisibility(productItem.isPlatformIAPManaged ? View.VISIBLE : View.GONE);
        }
        View huaweiIAPItem = innerView.findViewById(R.id.huaweiiap);
        if (huaweiIAPItem != null) {
            huaweiIAPItem.setOnClickListener(new DismissClickListener2(this));
            huaweiIAPItem.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_Evritro_AlertDialog);
        builder.setView(innerView);
        // Close has no listener of its own; AlertDialog dismisses the dialog on any button click.
        builder.setPositiveButton(R.string.Close, null);
        builder.setTitle(R.string.Choose_payment_method);
        return builder.create();
    }
}
