/*
 * Applies a distance chosen in DistanceSeekBarDialog. The preference summary is set to the plural
 * distance text. Then the preference key and the value as an int go to the fragment's
 * onSeekValueChanged, whose result is returned.
 */
package app.route.settings;

import app.installer.InstallerConfig;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;
import com.evritro.navigation.R;

public final class DistanceValueChangeHandler implements DistanceSeekBarDialog.ValueChangeListener {
        public final BasePreferenceFragment fragment;

        @Override
        public final boolean onValueChange(Preference preference, Object newValue) {
            Intrinsics.checkNotNullParameter(preference, "preference");
            Intrinsics.checkNotNullParameter(newValue, "newValue");
            Context context = InstallerConfig.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "InstallerConfig.appContext");
            Resources resources = context.getResources();
            // newValue must be a boxed Integer; a value of 12 selects the plural form for 12 and
            // is also formatted as 12.
            preference.setSummary(resources.getQuantityString(R.plurals.distanceInKilometers, ((Integer) newValue).intValue(), newValue));
            String str = preference.getKey();
            return fragment.onSeekValueChanged(str, ((Number) newValue).intValue());
        }

        public DistanceValueChangeHandler(BasePreferenceFragment fragment) {
            this.fragment = fragment;
        }
    }
