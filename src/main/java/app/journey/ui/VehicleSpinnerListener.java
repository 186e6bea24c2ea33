/*
 * Copies the vehicle spinner's selection into the edit dialog: the position goes to vehicleIndex
 * and the chosen vehicle's id goes to the dialog's record.
 */
package app.journey.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evritro.common.model.ListItem;

public class VehicleSpinnerListener implements AdapterView.OnItemSelectedListener {

	public final JourneyRecordEditDialog editor;

	public VehicleSpinnerListener(final JourneyRecordEditDialog editor) {
		this.editor = editor;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
		editor.vehicleIndex = position;
		// A position outside vehicles leaves record.vehicleId unchanged, although vehicleIndex has
		// already been updated.
		try {
			final ListItem vehicle = editor.vehicles.get(position);
			editor.record.vehicleId = vehicle.id;
		} catch (final IndexOutOfBoundsException e) {
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parentView) {
	}
}
