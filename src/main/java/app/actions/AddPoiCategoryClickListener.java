/*
 * Opens a text-input dialog for naming a new POI category on the UserPoiManager screen. The
 * dialog's callback is an AddCustomPoiTypeListener, so the name the user confirms is handled
 * there.
 */
package app.actions;

import android.view.View;

import app.ui.TextInputDialogFragment;

import com.evritro.activities.UserPoiManager;
import com.evritro.navigation.R;

public final class AddPoiCategoryClickListener implements View.OnClickListener {
    public final UserPoiManager poiManager;

    public AddPoiCategoryClickListener(UserPoiManager poiManager) {
        this.poiManager = poiManager;
    }

    public final void onClick(View view) {
        UserPoiManager poiManager = this.poiManager;
        TextInputDialogFragment textInput = TextInputDialogFragment.newInstance(poiManager.getString(R.string.New_category),
                poiManager.getString(R.string.New_category_name),
                null);
        // The callback is set after newInstance and before show, so the dialog already holds it by
        // the time the user can confirm.
        textInput.callback = new AddCustomPoiTypeListener(poiManager);
        textInput.show(poiManager.getSupportFragmentManager(), "addToFavoritesDialog");
    }
}
