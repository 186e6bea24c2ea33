package app.route.settings;

import androidx.preference.Preference;

import c.x.c.j;

public final class StringPreferenceChangeHandler implements NumberPickerDialogFragment.OnNumberValueChosenListener {
        public final SettingsFragment fragment;

        @Override
        public final boolean onValueChange(Preference preference, Object newValue) {
            j.e(preference, "preference");
            String name = preference.z;
            // newValue is not null-checked here. It must be a String or null, or the cast throws.
            return fragment.onListValueChanged(name, (String) newValue, "");
        }

        public StringPreferenceChangeHandler(SettingsFragment fragment) {
            this.fragment = fragment;
        }
    }
