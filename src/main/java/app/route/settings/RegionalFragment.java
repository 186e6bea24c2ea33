package app.route.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.ListPreference;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.Locale;

/** Regional settings: the language of the app's texts and of its map data. */
public class RegionalFragment extends BasePreferenceFragment {

    /**
     * The flag drawable of a language code such as the engine's "CZE" or a voice's "en-GB": flag_ and the
     * country part (or the language itself) in lower case; 0 when there is none.
     */
    public static int getFlagResId(String language, Context context) {
        if (language == null || language.isEmpty()) {
            return 0;
        }
        String[] parts = language.split("[_-]");
        String country = parts[parts.length - 1].toLowerCase(Locale.US);
        return context.getResources().getIdentifier("flag_" + country, "drawable", context.getPackageName());
    }

    /** The language's flag, when the app has one. */
    public void showFlag(ListPreference language, String value) {
        int flag = getFlagResId(value, requireContext());
        if (flag != 0)
            language.setIcon(flag);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_regional);
        titleResId = R.string.Regional_settings;
        ListPreference language = findPreference("language");
        if (language != null) {
            language.setValue(NativeInterface.getConfigValueS("language"));
            language.setSummary(language.getEntry());
            showFlag(language, language.getValue());
            registerListPreference(language);
        }
    }

    @Override
    public boolean onListValueChanged(String key, String value, CharSequence caption) {
        if ("language".equals(key)) {
            NativeInterface.setConfigValueS("language", value, false);
            ListPreference language = findPreference("language");
            if (language != null) {
                language.setSummary(caption);
                showFlag(language, value);
            }
        }
        return true;
    }

    @Override
    public void saveSettings() {
        NativeInterface.writeUserConfigFile();
    }
}
