/*
 * Clears the selected feature class from the map activity's interface data, hides the POI search
 * fragment and tells the activity the search was dismissed.
 */
package app.ui;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;

import app.actions.PoiSearchCallback;
import com.evritro.activities.Map;

public final class ClearSelectionClickListener implements View.OnClickListener {

    public final PoiSearchFragment host;

    public ClearSelectionClickListener(PoiSearchFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // The host's callback must be a PoiSearchCallback; any other type makes this cast throw
        // ClassCastException.
        Map activity = ((PoiSearchCallback) host.callback).activity;
        activity.interfaceData.remove("selectedFc");
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.hide(activity.searchPoiFragment);
        fragmentTransaction.commit();
        activity.onDismissed();
    }
}
