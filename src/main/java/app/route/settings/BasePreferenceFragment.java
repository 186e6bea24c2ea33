package app.route.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

/**
 * Base of the settings pages. A page registers its preferences here and hears of their changes
 * and clicks through the hooks below; leaving the page saves and applies its changes.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /** The activity that opens other settings pages. */
    public SettingsMainFragment.CategoryListener delegate;
    /** The page's title, shown while it is on screen. */
    public int titleResId;
    /** The app's own preferences ("AppPrefs"). */
    public SharedPreferences sharedPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (titleResId != 0 && getActivity() != null) {
            getActivity().setTitle(titleResId);
        }
    }

    @Override
    public void onPause() {
        saveSettings();
        applyChanges();
        super.onPause();
    }

    public void registerListPreference(ListPreference preference) {
        preference.setOnPreferenceChangeListener(this);
    }

    public void registerCheckBoxPreference(TwoStatePreference preference) {
        preference.setOnPreferenceChangeListener(this);
    }

    public void registerClickablePreference(Preference preference) {
        preference.setOnPreferenceClickListener(this);
    }

    public void registerClickPreference(Preference preference) {
        registerClickablePreference(preference);
    }

    public void bindCheckBox(TwoStatePreference preference) {
        registerCheckBoxPreference(preference);
    }

    public void bindSwitch(TwoStatePreference preference) {
        registerCheckBoxPreference(preference);
    }

    public void bindListPreference(ListPreference preference) {
        registerListPreference(preference);
    }

    public void bindPreference(Preference preference) {
        registerClickablePreference(preference);
    }

    /** Dialogs of the page list their items through this; the base has nothing to add. */
    public void configureDialog(PreferenceListDialogFragment dialog) {
    }

    public void dismissDialog(PreferenceDialogFragmentCompat dialog) {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
    }

    /**
     * A switch's new state goes to onBooleanPreferenceChanged; a list's new value, with its entry
     * as the caption, to onPreferenceValueChanged, which shows it as the page wants. The change
     * is kept only when the hook returns true.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (preference instanceof TwoStatePreference) {
            return onBooleanPreferenceChanged(key, (Boolean) newValue);
        }
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            int index = list.findIndexOfValue((String) newValue);
            CharSequence caption = index >= 0 && list.getEntries() != null ? list.getEntries()[index] : null;
            return onPreferenceValueChanged(key, (String) newValue, caption);
        }
        return true;
    }

    /** Tells the page of the click; a dialog preference then opens its dialog as usual. */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        onCategoryClick(preference.getKey());
        return false;
    }

    public boolean onBooleanPreferenceChanged(String key, boolean value) {
        return onToggleChanged(key, value);
    }

    public boolean onToggleChanged(String key, boolean value) {
        return true;
    }

    public boolean onPreferenceValueChanged(String key, String value, CharSequence caption) {
        return onListValueChanged(key, value, caption);
    }

    public boolean onListValueChanged(String key, String value, CharSequence caption) {
        return true;
    }

    /** An int value from a dialog: a seek bar's distance or a colour picker's colour. */
    public boolean onSeekValueChanged(String key, int value) {
        return onColorPreferenceChange(key, value);
    }

    public boolean onColorPreferenceChange(String key, int value) {
        return true;
    }

    public void onCategoryClick(String key) {
        onPreferenceClick(key);
    }

    public void onPreferenceClick(String key) {
        onAction(key);
    }

    public void onAction(String key) {
    }

    /** Keeps the page's values; called when the page is left. */
    public void saveSettings() {
    }

    /** Puts the page's changes into effect; called when the page is left, after saveSettings. */
    public void applyChanges() {
    }
}
