/*
 * Forwards a NumberPickerDialogFragment choice to the fragment's onPreferenceValueChanged and
 * returns its result. It passes the preference key, the value cast to String and an empty third
 * argument.
 */
package app.route.settings;

import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

public final class StringPreferenceChangeHandler implements NumberPickerDialogFragment.OnNumberValueChosenListener {
        public final BasePreferenceFragment fragment;

        @Override
        public final boolean onValueChosen(Preference preference, Object newValue) {
            Intrinsics.checkNotNullParameter(preference, "preference");
            String name = preference.getKey();
            // A non-String value throws ClassCastException; a null value passes through as null.
            return fragment.onPreferenceValueChanged(name, (String) newValue, "");
        }

        public StringPreferenceChangeHandler(BasePreferenceFragment fragment) {
            this.fragment = fragment;
        }
    }
