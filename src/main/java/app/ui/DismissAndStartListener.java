/*
 * Closes the host payment dialog and then passes its product item to the listener's onSelect; with
 * no listener set, the click does nothing.
 */
package app.ui;

import android.view.View;

public final class DismissAndStartListener implements View.OnClickListener
{
    public final PaymentMethodDialog host;

    public DismissAndStartListener(final PaymentMethodDialog host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(final View view)
    {
        if (host.listener != null) {
            host.getDialog().dismiss();
            host.listener.onSelect(host.productItem);
        }
    }
}
