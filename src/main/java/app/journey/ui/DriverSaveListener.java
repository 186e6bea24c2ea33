/*
 * Handles the Save button of DriverEditDialog. It copies the three text fields into the dialog's
 * driver and saves it through NativeInterface. On success it forwards the same dialog and button
 * to onSaveListener; otherwise it shows an internal error toast.
 */
package app.journey.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public final class DriverSaveListener implements DialogInterface.OnClickListener {
    public final DriverEditDialog  dialog;

    public DriverSaveListener(DriverEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        // The driver is modified in place before saving, so a failed save still leaves the edited
        // values in the dialog's driver.
        this.dialog.driver.firstName = String.valueOf(this.dialog.firstNameField.getText());
        this.dialog.driver.lastName = String.valueOf(this.dialog.lastNameField.getText());
        this.dialog.driver.company = String.valueOf(this.dialog.companyField.getText());
        if (NativeInterface.saveDriver(this.dialog.driver)) {
            // success
            if(this.dialog.onSaveListener != null) {
                this.dialog.onSaveListener.onClick(dialog, n);
            }
        } else {
            Toast.makeText(this.dialog.getContext(), this.dialog.getString(R.string.Internal_error),  Toast.LENGTH_SHORT).show();
        }
    }
}
