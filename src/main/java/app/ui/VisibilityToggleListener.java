/*
 * Shows the billing form's company info container while the button is checked. Otherwise it sets
 * the container to GONE, so it takes no layout space.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BillingInfoFragment form;

    public VisibilityToggleListener(BillingInfoFragment form) {
        this.form = form;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.form.companyInfoContainer.setVisibility(z ? View.VISIBLE : View.GONE);
    }
}
