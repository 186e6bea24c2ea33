package app.actions;

import androidx.fragment.app.FragmentManager;
import android.os.Bundle;

import com.evritro.activities.AddressSeekerSearch;

import java.util.ArrayList;

/** Back stack listener for the search activity:
 *    (1) if the back stack is shorter than the saved search states, restore the last saved stage and query.
 *    (2) otherwise clear the query and focus the search view. */
public final class SearchBackHandler implements FragmentManager.OnBackStackChangedListener {
    public final AddressSeekerSearch activity;

    public SearchBackHandler(AddressSeekerSearch activity) {
        this.activity = activity;
    }

    public final void onBackStackChanged() {
        // A back stack shorter than the saved state list means an entry was popped, so its saved
        // stage and query come back.
        if (this.activity.getSupportFragmentManager().getBackStackEntryCount() < this.activity.savedSearchStates.size()) {
            ArrayList<Bundle> states = this.activity.savedSearchStates;
            // Removing the last state keeps the saved list in step with the back stack.
            Bundle state = states.remove(states.size() - 1);
            this.activity.searchStage = state.getInt("searchStage");
            this.activity.searchQuery = state.getString("searchQuery");
            if (this.activity.searchView != null) {
                this.activity.searchView.setQuery(this.activity.searchQuery, false);
            }
            if (this.activity.getCurrentFocus() != null) {
                this.activity.getCurrentFocus().clearFocus();
            }
            this.activity.updateResults(true, false);
        } else {
            // No saved state remains, so the search starts over with an empty query.
            this.activity.searchQuery = "";
            if (this.activity.searchView != null) {
                this.activity.searchView.setQuery("", false);
            }
            if (this.activity.searchView != null) {
                this.activity.searchView.requestFocus();
            }
        }
    }
}
