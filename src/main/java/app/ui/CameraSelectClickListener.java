package app.ui;

import android.view.View;

public final class CameraSelectClickListener implements View.OnClickListener {
	public final PaymentMethodDialog fragment;

	public CameraSelectClickListener(PaymentMethodDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		PaymentMethodDialog fragment = this.fragment;
		// Without a listener the click does nothing. With one, the dialog's dismiss() runs before
		// onProductSelected.
		if (fragment.listener != null) {
			fragment.getDialog().dismiss();
			fragment.listener.onPurchase(fragment.productItem);
		}
	}
}
