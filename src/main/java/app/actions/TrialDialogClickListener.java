/*
 * Click handler that shows the trial activation dialog over the map activity. The tag lets the
 * fragment manager find the dialog by name.
 */
package app.actions;

import android.view.View;

import app.ui.TrialActivationDialog;

import com.evritro.activities.Map;

public final class TrialDialogClickListener implements View.OnClickListener {

    public final Map map;

    public TrialDialogClickListener(final Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(final View v) {
        new TrialActivationDialog().show(map.getSupportFragmentManager(), "FragmentTrialActivationDialog");
    }
}
