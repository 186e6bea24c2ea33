/*
 * Dialog for editing a journey vehicle's name, licence number and fuel type. The vehicle comes
 * from the "vehicleId" argument, or is a new blank item when none is set; its values fill three
 * text fields. The result is a themed alert dialog whose Save button gets a VehicleSaveListener
 * holding this fragment and whose Cancel button uses NoOpClickListener.
 */
package app.journey.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.base.BaseDialogFragment;

import com.evritro.common.journeystats.JourneyVehicleListItem;
import androidx.appcompat.app.AlertDialog;

import com.evritro.navigation.R;

public class JourneyVehicleEditDialog extends BaseDialogFragment {

    public JourneyVehicleListItem vehicle;
    public EditText nameEdit;
    public EditText licenseEdit;
    public EditText fuelEdit;
    public DialogInterface.OnClickListener cancelListener = null;
    public static final int DIALOG_MODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps vehicle and the edit fields across configuration changes
        // instead of recreating the fragment.
        this.setRetainInstance(true);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            // When arguments are present, they replace vehicle on every dialog creation. Without
            // them, vehicle keeps any earlier value, such as one retained from a previous
            // creation.
            this.vehicle = getArguments().getParcelable("vehicleId");
        }

        // The same themed context serves both the inflated layout and the builder, so the fields
        // and the dialog share the alert style.
        ContextThemeWrapper wrapper  = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View view = LayoutInflater.from(wrapper).inflate(R.layout.fragment_journey_vehicle_edit_dialog, null);
        this.nameEdit = (EditText)view.findViewById(R.id.name);
        this.licenseEdit = (EditText)view.findViewById(R.id.license_number);
        this.fuelEdit = (EditText)view.findViewById(R.id.fuel_type);

        // Only an existing vehicle fills in the fields; a new item leaves them blank. Either way,
        // vehicle is never null past this point.
        if (this.vehicle == null)
        {
            this.vehicle = new JourneyVehicleListItem();
        }
        else
        {
            nameEdit.setText(this.vehicle.description.name);
            licenseEdit.setText(this.vehicle.licenseNumber);
            fuelEdit.setText(this.vehicle.fuelType);
        }

        // The builder gets both the themed context and the style resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
        // Custom content view
        builder.setView(view);
        // Title
        builder.setTitle(R.string.Edit_Vehicle);
        // Save and cancel buttons
        builder.setPositiveButton(R.string.Save, new VehicleSaveListener(this));
        // Save gets this fragment rather than a copy of the field values, so whatever the fields
        // hold when Save is clicked is available to it.
        builder.setNegativeButton(R.string.Cancel, NoOpClickListener.INSTANCE);

        return builder.create();
    }

}
