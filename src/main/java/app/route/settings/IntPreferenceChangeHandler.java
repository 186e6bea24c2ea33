package app.route.settings;

import androidx.preference.Preference;

import c.x.c.j;

/**
 * Passes color preference changes on to the fragment's seek value handler.
 */
public final class IntPreferenceChangeHandler implements ColorPickerDialogFragment.ColorPreferenceCallback {
    public final SettingsFragment fragment;

    @Override
    public final boolean onColorPreferenceChange(Preference preference, Object newValue) {
        j.e(preference, "preference");
        j.e(newValue, "newValue");
        String name = preference.z;
		// newValue must be an Integer. Any other type throws ClassCastException.
		int colorValue = (Integer) newValue;
        return fragment.onSeekValueChanged(name, colorValue);
    }

    public IntPreferenceChangeHandler(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
