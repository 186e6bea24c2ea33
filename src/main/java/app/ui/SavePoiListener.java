/*
 * Saves the POI being edited in AddUserPoiDialog. It copies each present edit field and the
 * feature class into the dialog's target. It hands the target to the native layer as new or
 * existing according to isNew. It shows a toast if that fails, then runs the dialog's cancel
 * listener either way.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

/**
 * A listener to save the current POI.
 *
 * The listener maintains a reference to a {@link AddUserPoiDialog}.
 */
public final class SavePoiListener implements DialogInterface.OnClickListener {
    /**
     * The target dialog.
     */
    public final AddUserPoiDialog owner;

    public SavePoiListener(AddUserPoiDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        {
            AddUserPoiDialog owner = this.owner;
            boolean success = true;
            // Each field is copied only when its edit view exists, so a missing view leaves the
            // target's earlier value in place.
            if (owner.nameEdit != null) {
                owner.target.description.name = owner.nameEdit.getText().toString();
            }
            if (owner.descriptionEdit != null) {
                owner.target.getAdditionalInfo().description = owner.descriptionEdit.getText().toString();
            }
            if (owner.phoneEdit != null) {
                owner.target.getAdditionalInfo().phone = owner.phoneEdit.getText().toString();
            }
            if (owner.emailEdit != null) {
                owner.target.getAdditionalInfo().email = owner.emailEdit.getText().toString();
            }
            if (owner.webEdit != null) {
                owner.target.getAdditionalInfo().web = owner.webEdit.getText().toString();
            }
            owner.target.featureClass = owner.featureClass;
            // A result of 0 is treated as the only failure; any other return value counts as
            // saved.
            if (NativeInterface.setUserPoi(owner.target, owner.isNew) == 0) {
                success = false;
            }

            if (!success) {
                Toast.makeText(owner.getContext(),
                    owner.getString(R.string.Unknown_error_occured_during_saving_user_POI_), Toast.LENGTH_SHORT
                ).show();
            }
            // The cancel listener runs whether or not saving succeeded, and it receives the same
            // dialog and button index.
            if (owner.cancelListener != null) {
                owner.cancelListener.onClick(dialog, which);
            }
        }
    }
}
