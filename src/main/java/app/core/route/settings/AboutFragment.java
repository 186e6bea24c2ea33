/*
 * Loads the about preference screen, sets its title and fills the summaries of its version and
 * device entries.
 */
package app.core.route.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.installer.InstallerConfig;
import app.route.settings.BasePreferenceFragment;

import com.evritro.navigation.R;

/** About the app: its version and the device it runs on. */
public class AboutFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_about);
        titleResId = R.string.About;
        // findPreference gives null when the XML has no such key, so each summary is set only when
        // its preference exists.
        Preference version = findPreference("version");
        if (version != null) {
            version.setSummary(InstallerConfig.getPackageInfoOrDefault(requireContext()).versionName);
        }
        Preference device = findPreference("device");
        if (device != null) {
            device.setSummary(InstallerConfig.getDeviceModelName());
        }
    }
}
