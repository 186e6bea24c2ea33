/*
 * Closes the host payment dialog and passes its product item to the listener's onDetails; with no
 * listener set, the click is ignored and the dialog stays open.
 */
package app.ui;

import android.view.View;

public final class DismissAndRunListener implements View.OnClickListener
{
    public final PaymentMethodDialog host;

    public DismissAndRunListener(final PaymentMethodDialog host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(final View view)
    {
        if (host.listener != null) {
            host.getDialog().dismiss();
            host.listener.onDetails(host.productItem);
        }
    }
}
