/*
 * The augmented reality page ties one switch to the engine's "realView.enabled" flag. The switch
 * is read when the preferences are built and written on each toggle. The user config file is
 * written only when the page is left, because the base fragment's onPause calls saveSettings.
 */
package app.route.settings;

import android.os.Bundle;

import androidx.preference.SwitchPreferenceCompat;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

/** Augmented reality: whether the camera's real view is shown beside the map while driving. */
public class AugmentedRealityFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_augmented_reality);
        titleResId = R.string.Augmented_reality;
        SwitchPreferenceCompat realView = findPreference("real_view");
        if (realView != null) {
            // The switch starts from the engine's flag rather than from the preference's own saved
            // state.
            realView.setChecked(NativeInterface.getConfigValueB("realView.enabled"));
            registerCheckBoxPreference(realView);
        }
    }

    @Override
    public boolean onBooleanPreferenceChanged(String key, boolean value) {
        NativeInterface.setConfigValueB("realView.enabled", value, false);
        // Returning true lets the switch keep its new state.
        return true;
    }

    @Override
    public void saveSettings() {
        NativeInterface.writeUserConfigFile();
    }
}
