/*
 * The electric vehicle page mirrors engine config keys under "vehicle.electric.": one switch and
 * three lists, each preference key appended to that prefix. Values are copied into the preferences
 * when they are built. Each change reaches the engine at once through the base fragment's hooks,
 * and the user config file is written when the page is left.
 */
package app.route.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

/** Electric vehicle settings: the mode itself, the full range, the battery level and its tolerance. */
public class EvModeFragment extends BasePreferenceFragment {
    /**
     * These preference keys double as engine key suffixes, so "battery_level" reads and writes
     * "vehicle.electric.battery_level". A key renamed in the XML must match the engine's name.
     */
    private static final String[] LISTS = {"battery_full_range", "battery_level", "battery_range_tolerance"};

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_ev_mode);
        titleResId = R.string.Electric_vehicle;
        SwitchPreferenceCompat enabled = findPreference("enabled");
        if (enabled != null) {
            enabled.setChecked(NativeInterface.getConfigValueB("vehicle.electric.enabled"));
            registerCheckBoxPreference(enabled);
        }
        for (String key : LISTS) {
            ListPreference list = findPreference(key);
            if (list != null) {
                // The engine's int becomes the string form the list's values hold. When no entry
                // matches, getEntry gives null and the summary shows nothing.
                list.setValue(String.valueOf(NativeInterface.getConfigValueI("vehicle.electric." + key)));
                list.setSummary(list.getEntry());
                registerListPreference(list);
            }
        }
    }

    @Override
    public boolean onBooleanPreferenceChanged(String key, boolean value) {
        // The switch's key "enabled" gives "vehicle.electric.enabled", the same key read when the
        // page is built.
        NativeInterface.setConfigValueB("vehicle.electric." + key, value, false);
        return true;
    }

    @Override
    public boolean onListValueChanged(String key, String value, CharSequence caption) {
        // The list values must be decimal integers; a value that is not a number makes parseInt
        // throw NumberFormatException.
        NativeInterface.setConfigValueI("vehicle.electric." + key, Integer.parseInt(value), false);
        return true;
    }

    @Override
    public void saveSettings() {
        NativeInterface.writeUserConfigFile();
    }
}
