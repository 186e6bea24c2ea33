package app.actions;

import app.ui.MessageDialogFragment;
import app.ui.TextInputDialogFragment;

import com.evritro.activities.UserPoiManager;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

/** Listener for when the user clicks OK on the (custom) "add POI category" dialog. Adds the entered
 * name as a custom POI type. */
public final class AddCustomPoiTypeListener implements TextInputDialogFragment.TextInputCallback {
    public final UserPoiManager poiManager;

    public AddCustomPoiTypeListener(UserPoiManager poiManager) {
        this.poiManager = poiManager;
    }

    @Override
    public final void onTextEntered(String text) {
        UserPoiManager poiManager = this.poiManager;
        // Code 1 means too many user types and 2 a duplicate category. Each gets a message box.
        // Any other code counts as added.
        switch (NativeInterface.addCustomPoiType(text)) {
            case 1:
                MessageDialogFragment.newInstance(poiManager.getString(R.string.Too_many_user_types), 3)
                        .show(poiManager.getSupportFragmentManager(), "messageBox");
                break;
            case 2:
                MessageDialogFragment.newInstance(poiManager.getString(R.string.A_POI_category_already_exists), 3)
                        .show(poiManager.getSupportFragmentManager(), "messageBox");
                break;
            default:
                // Reload the list in the currently selected tab
                ((FragmentRecyclerView)poiManager.pagerAdapter.getFragment(poiManager.tabLayout.getSelectedTabPosition())).reload();
                break;
        }
    }
}
