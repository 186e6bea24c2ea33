/*
 * The truck mode page maps one switch onto the engine's "car.vehicleType" string. The switch is on
 * exactly when that string reads "TRUCK", and toggling it writes "TRUCK" or "CAR". The config file
 * is written when the page is left.
 */
package app.route.settings;

import android.os.Bundle;

import androidx.preference.SwitchPreferenceCompat;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

/** Truck mode: routes are found for a truck ("TRUCK" vehicle type) instead of a car. */
public class TruckModeFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_truck_mode);
        titleResId = R.string.Truck_mode;
        SwitchPreferenceCompat truck = findPreference("truck");
        if (truck != null) {
            // trim lets "TRUCK" with surrounding spaces still count; any other type leaves the
            // switch off.
            truck.setChecked("TRUCK".equals(NativeInterface.getConfigValueS("car.vehicleType").trim()));
            registerCheckBoxPreference(truck);
        }
    }

    @Override
    public boolean onBooleanPreferenceChanged(String key, boolean value) {
        // Switching off writes "CAR", so any other stored type is replaced.
        NativeInterface.setConfigValueS("car.vehicleType", value ? "TRUCK" : "CAR", false);
        return true;
    }

    @Override
    public void saveSettings() {
        NativeInterface.writeUserConfigFile();
    }
}
