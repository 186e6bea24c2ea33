package app.route.settings;

import app.installer.InstallerConfig;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import c.x.c.j;
import com.evritro.navigation.R;

public final class DistanceValueChangeHandler implements DistanceSeekBarDialog.ValueChangeListener {
        public final SettingsFragment fragment;

        @Override
        public final boolean onValueChange(Preference preference, Object newValue) {
            j.e(preference, "preference");
            j.e(newValue, "newValue");
            Context context = InstallerConfig.appContext;
            j.d(context, "InstallerConfig.appContext");
            Resources resources = context.getResources();
            // newValue must be an Integer. It uses the same plurals resource as the seek bar
            // dialog, so both texts agree.
            preference.R(resources.getQuantityString(R.plurals.distanceInKilometers, ((Integer) newValue).intValue(), newValue));
            String str = preference.z;
            // The text above is set before the fragment is told, even if the fragment then rejects
            // the value.
            return fragment.onSeekValueChanged(str, ((Number) newValue).intValue());
        }

        public DistanceValueChangeHandler(SettingsFragment fragment) {
            this.fragment = fragment;
        }
    }
