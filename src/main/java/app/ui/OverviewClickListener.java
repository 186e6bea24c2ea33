/*
 * Saves the jam point being edited. When a route model is set, it then sends the dialog's target
 * under "targetItem" as an update to the overview interface.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.base.InterfaceType;

import com.evritro.common.model.TargetItem;

public final class OverviewClickListener implements View.OnClickListener {
    public final JamPointEditDialog host;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        JamPointEditDialog host = this.host;
        // Saving happens even when routeModel is null, so the edit is kept without any update
        // being sent.
        host.saveJamPoint();
        if (host.routeModel != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("targetItem", new TargetItem(host.target));
            host.routeModel.onProductUpdated(InterfaceType.OVERVIEW_INTERFACE, bundle, false);
        }
    }

    public OverviewClickListener(JamPointEditDialog jamPointEditDialog) {
        this.host = jamPointEditDialog;
    }
}
