/*
 * Passes a colour picked in ColorPickerDialogFragment to the fragment's onSeekValueChanged under
 * the preference key, returning its result.
 */
package app.route.settings;

import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

public final class IntPreferenceChangeHandler implements ColorPickerDialogFragment.ColorPreferenceCallback {
    public final BasePreferenceFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        String name = preference.getKey();
		// Unboxing requires an Integer; any other type throws ClassCastException.
		int colorValue = (Integer) newValue;
        return fragment.onSeekValueChanged(name, colorValue);
    }

    public IntPreferenceChangeHandler(BasePreferenceFragment fragment) {
        this.fragment = fragment;
    }
}
