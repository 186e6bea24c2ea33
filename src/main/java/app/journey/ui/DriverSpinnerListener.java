/*
 * Copies the driver spinner's selection into the edit dialog: the position goes to driverIndex and
 * the chosen driver's id goes to the dialog's record.
 */
package app.journey.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evritro.common.model.ListItem;

public class DriverSpinnerListener implements AdapterView.OnItemSelectedListener {

	public final JourneyRecordEditDialog editor;

	public DriverSpinnerListener(final JourneyRecordEditDialog editor) {
		this.editor = editor;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
		editor.driverIndex = position;
		// A position outside drivers leaves record.driverId unchanged, although driverIndex has
		// already been updated.
		try {
			final ListItem driver = editor.drivers.get(position);
			editor.record.driverId = driver.id;
		} catch (final IndexOutOfBoundsException e) {
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parentView) {
	}
}
