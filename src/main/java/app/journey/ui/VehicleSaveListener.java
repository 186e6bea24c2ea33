/*
 * Handles Save in JourneyVehicleEditDialog. It copies name, license number and fuel type from the
 * edit fields into the vehicle and saves it through NativeInterface. On success it calls the
 * dialog's cancelListener; a failed save shows an internal error toast.
 */
package app.journey.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public final class VehicleSaveListener implements DialogInterface.OnClickListener {
    public final JourneyVehicleEditDialog  owner;

    public VehicleSaveListener(JourneyVehicleEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        // The name is stored in the vehicle's nested description object, which must not be null
        // here.
        owner.vehicle.description.name = String.valueOf(owner.nameEdit.getText());
        owner.vehicle.licenseNumber = String.valueOf(owner.licenseEdit.getText());
        owner.vehicle.fuelType = String.valueOf(owner.fuelEdit.getText());
        if(NativeInterface.saveVehicle(owner.vehicle)) {
            // success
            if(owner.cancelListener != null) {
                owner.cancelListener.onClick(dialog, n);
            }
        } else {
            Toast.makeText(owner.getContext(), owner.getString(R.string.Internal_error),  Toast.LENGTH_SHORT).show();
        }
    }
}
