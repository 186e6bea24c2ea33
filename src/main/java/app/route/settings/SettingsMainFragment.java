package app.route.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.evritro.navigation.R;

/** The settings hub: one entry for each settings page; a tap opens that page. */
public class SettingsMainFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    /** Opens the settings page of a category, named by its preference key. */
    public interface CategoryListener {
        void showCategory(String category);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_main);
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            getPreferenceScreen().getPreference(i).setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (getActivity() instanceof CategoryListener) {
            ((CategoryListener) getActivity()).showCategory(preference.getKey());
        }
        return true;
    }
}
