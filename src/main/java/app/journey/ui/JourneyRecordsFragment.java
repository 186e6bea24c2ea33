/*
 * Hosts the journey statistics screen: a switch that turns recording on and off in the profile, a
 * button that starts or ends a journey, an export button, and spinners that choose the current
 * driver and vehicle. The state lives in NativeInterface; the fragment reads it when the view is
 * created and writes each change back straight away. Export, and taps on an empty driver or
 * vehicle list, go to the host activity, which onAttach() requires to implement
 * JourneyActionListener.
 */
package app.journey.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.base.BaseFragment;
import app.base.IconListAdapter;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class JourneyRecordsFragment extends BaseFragment {

	public JourneyActionListener actionListener = null;
	/**
	 * Positions of the current driver and vehicle in the lists below; they keep their previous
	 * value when the current id is not found.
	 */
	public int vehicleIndex;
	public int driverIndex;
	/**
	 * Both lists are rebuilt on every populateSpinners() call, and spinner positions index into
	 * them.
	 */
	public List<ListItem> drivers = new ArrayList<>();
	public List<ListItem> vehicles = new ArrayList<>();
	public Spinner driverSpinner;
	public Spinner vehicleSpinner;
	public Button startStopButton;

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {

		// Enable/disable journey statistics
		boolean journeyStatsEnabled = NativeInterface.getConfigValueB("journeyStats.enabled");
		final SwitchCompat enableJourneyStats = (SwitchCompat) view.findViewById(R.id.enable_journey_records);
		enableJourneyStats.setChecked(journeyStatsEnabled);
		enableJourneyStats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new value is written and the profile is saved at once, and the start/stop
				// button follows the switch, so it is enabled only while recording is on.
				NativeInterface.setConfigValueB("journeyStats.enabled", isChecked, true);
				NativeInterface.saveProfile();
				startStopButton.setEnabled(isChecked);
			}
		});

		// Driver and vehicle spinners, filled in populateSpinners()
		driverSpinner = (Spinner) view.findViewById(R.id.drivers);
		vehicleSpinner = (Spinner) view.findViewById(R.id.vehicles);

		// Starts a journey without route or ends the current one
		startStopButton = (Button) view.findViewById(R.id.startStop);
		startStopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The state is read before acting, so the look set below is for the opposite
				// state: after starting, the button offers End journey, and after ending, it
				// offers Start journey without route.
				boolean isInProgress = NativeInterface.isJourneyEndEnabled();
				if (isInProgress) {
					NativeInterface.endCurrentJourney(true);
				} else {
					NativeInterface.startJourneyByUser();
				}

				// Set button background and text
				if (null != getContext()) {
					startStopButton.setBackground(ContextCompat.getDrawable(getContext(), !isInProgress ? R.drawable.raised_button_highlighted_light_ripple_effect : R.drawable.raised_button_highlighted_accent_ripple_effect));
					startStopButton.setText(!isInProgress ? R.string.End_journey : R.string.Start_journey_without_route);
				}
			}

		});

		// The initial look uses the current state directly, unlike the click handler, which uses
		// its negation.
		boolean isJourneyInProgress = NativeInterface.isJourneyEndEnabled();

		// Set button background and text
		if (null != getContext()) {
			startStopButton.setBackground(ContextCompat.getDrawable(getContext(), isJourneyInProgress ? R.drawable.raised_button_highlighted_light_ripple_effect : R.drawable.raised_button_highlighted_accent_ripple_effect));
			startStopButton.setText(isJourneyInProgress ? R.string.End_journey : R.string.Start_journey_without_route);
		}

		// Disabled whenever journey statistics are off in the config, matching the switch
		// listener.
		startStopButton.setEnabled(journeyStatsEnabled);

		final Button exportButton = (Button) view.findViewById(R.id.export);
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// actionListener is never null here, because onAttach() throws instead of leaving it
				// unset.
				actionListener.onExport();
			}
		});

		// Runs after the spinners are bound, so populateSpinners() fills the spinners as well as
		// the lists.
		populateSpinners();
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);

		try {
			actionListener = (JourneyActionListener) getActivity();
		} catch (final ClassCastException e) {
			// Attachment fails outright, with the activity's toString() in the message, rather
			// than running without a listener.
			throw new ClassCastException(getActivity().toString() + " must implement IFragmentJourneyMain");
		}

	}

	/**
	 * Public so it can be called again to refresh from NativeInterface. Each call clears and
	 * refills both lists and sets new adapters and listeners; when the spinners are not bound yet,
	 * only the lists and indexes are updated.
	 */
	public void populateSpinners() {
		drivers.clear();
		int driverPosition = 0;
		int selectedDriver = NativeInterface.getCurrentDriver();
		JourneyDriverListItem[] driverItems = NativeInterface.getDrivers();
		for (ListItem driver : driverItems) {
			if (driver.id == selectedDriver) {
				driverIndex = driverPosition;
			}
			driverPosition++;
			drivers.add(driver);
		}

		if (null != driverSpinner) {
			final IconListAdapter adapter = new IconListAdapter(drivers, R.layout.target_list_item);
			driverSpinner.setAdapter(adapter);
			if (!drivers.isEmpty()) {
				driverSpinner.setSelection(driverIndex);
			}

			driverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
					// A selection makes that driver current in NativeInterface and saves the
					// journey settings at once; a position beyond drivers is ignored.
					driverIndex = position;
					try {
						final ListItem item = drivers.get(position);

						NativeInterface.setCurrentDriver(item.id);
						NativeInterface.saveJourneySettings();
					} catch (final IndexOutOfBoundsException e) {
					}
				}

				@Override
				public void onNothingSelected(final AdapterView<?> parentView) {
				}
			});

			driverSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View view, final MotionEvent event) {
					// When the finger is lifted on an empty driver spinner, the activity is told
					// and the event is consumed, so the spinner doesn't handle it. Otherwise
					// returning false lets the spinner handle the touch as usual.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (drivers.isEmpty()) {
							actionListener.onDriversEmptyTouch();
							return true;
						}
					}

					return false;
				}
			});
		}

		vehicles.clear();
		int vehiclePosition = 0;
		// Same scan and wiring as for drivers, using the current vehicle id.
		int selectedVehicle = NativeInterface.getCurrentVehicle();
		JourneyVehicleListItem[] vehicleItems = NativeInterface.getVehicles();
		for (ListItem vehicle : vehicleItems) {
			if (vehicle.id == selectedVehicle) {
				vehicleIndex = vehiclePosition;
			}
			vehiclePosition++;
			vehicles.add(vehicle);
		}

		if (null != vehicleSpinner) {
			final IconListAdapter adapter = new IconListAdapter(vehicles, R.layout.target_list_item);
			vehicleSpinner.setAdapter(adapter);
			if (!vehicles.isEmpty()) {
				vehicleSpinner.setSelection(vehicleIndex);
			}

			vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
					vehicleIndex = position;
					try {
						final ListItem item = vehicles.get(position);

						NativeInterface.setCurrentVehicle(item.id);
						NativeInterface.saveJourneySettings();
					} catch (final IndexOutOfBoundsException e) {
					}
				}

				@Override
				public void onNothingSelected(final AdapterView<?> parentView) {
				}
			});

			vehicleSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View view, final MotionEvent event) {
					// Same empty-list touch handling as the driver spinner, routed to
					// onVehiclesEmptyTouch().
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (vehicles.isEmpty()) {
							actionListener.onVehiclesEmptyTouch();
							return true;
						}
					}

					return false;
				}
			});
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_journey_records, container, false);
	}

	public interface JourneyActionListener {

		void onExport();

		void onDriversEmptyTouch();

		void onVehiclesEmptyTouch();

	}

}
