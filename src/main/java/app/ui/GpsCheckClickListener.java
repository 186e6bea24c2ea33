/*
 * Handles a navigate click on a TargetOverviewFragment by checking the GPS provider first. When
 * GPS is off and no navigation or simulation runs, it shows a message box whose positive button
 * goes to gpsDismissListener and negative button to navigateClickListener. In every other case it
 * calls navigateClickListener directly with a null dialog and button 0.
 */
package app.ui;

import android.location.LocationManager;
import android.view.View;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public final class GpsCheckClickListener implements View.OnClickListener {

	public GpsCheckClickListener(final TargetOverviewFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(final View view) {
		TargetOverviewFragment fragment = this.host;
		// The string is the value of Context.LOCATION_SERVICE.
		LocationManager manager = (LocationManager) fragment.getContext().getSystemService("location");
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (!NativeInterface.isNavigating() && !NativeInterface.isSimulating()) {
				fragment.gpsMessageBox = MessageDialogFragment
						.newInstance(fragment.getString(R.string.For_navigation_is_required_your_accurate_GPS_position__Do_you_want_to_enable_it_),
								4);
				fragment.gpsMessageBox.positiveListener = fragment.gpsDismissListener;
				fragment.gpsMessageBox.negativeListener = fragment.navigateClickListener;
				fragment.gpsMessageBox.show(fragment.getActivity().getSupportFragmentManager(), "gpsMessageBox");
			} else {
				fragment.navigateClickListener.onClick(null, 0);
			}
		} else {
			fragment.navigateClickListener.onClick(null, 0);
		}
	}

	public final TargetOverviewFragment host;
}
