/*
 * Builds the route settings screen from the preference_route XML and keeps each value option in
 * step with native configuration, or with shared preferences for the overview option.
 * onCreatePreferences reads current values into the widgets and binds each preference found; edits
 * arrive in onPreferenceValueChanged and onBooleanPreferenceChanged, which write single native
 * keys or shared preferences. Clicks on three link preferences open separate activities, and
 * onDisplayPreferenceDialog sends dialog preferences to a category switch through host, to a speed
 * alert dialog, or to PreferenceListDialogFragment for list preferences.
 */
package app.route.settings;

import androidx.preference.PreferenceDialogFragmentCompat;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.ui.MessageDialogFragment;

import com.evritro.activities.Jampoints;
import com.evritro.activities.settings.SettingsMaxSpeed;
import com.evritro.activities.settings.SettingsRoadsInRoute;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

/**
 * Route settings screen. Each preference is loaded from native config, or from sharedPreferences for
 * the overview option. Changes go back through the two change callbacks below. In this class the
 * native user config file is written only in saveSettings.
 */
public class RoutePreferencesFragment
        extends BasePreferenceFragment
        {
    public ListPreference            routeTypePref;
    public ListPreference            routeModePref;
    public CheckBoxPreference          routeFinderTypePref;
    public CheckBoxPreference          speedControlPref;
    public DialogPreference            speedControlSettingsPref;
    public CheckBoxPreference          speedAlwaysVisiblePref;
    public CheckBoxPreference          autoCloseOverviewPref;
    public CheckBoxPreference          autoRefindRoutePref;
    public CheckBoxPreference          downloadDataPref;
    public CheckBoxPreference          showInMapPref;
    public CheckBoxPreference autoDownloadCamerasPref;
    public CheckBoxPreference          continueLastRoutePref;
    public Preference                  roadsInRoutePref;
    public Preference                  blockedPartsPref;
    public Preference                  maxRouteSpeedPref;

    /**
     * Set by either speed alert checkbox and cleared in saveSettings, so updateSpeedAlert runs
     * once per save rather than once per toggle.
     */
    public boolean                     speedAlertChanged;
    public SettingsMainFragment.CategoryListener          host;

    @Override
    public void onPreferenceClick(String key) {
        // Only the three link keys open an activity; any other key is ignored.
        Intent intent = null;
        switch (key) {
            case "roads_in_route":
                intent = new Intent(getActivity(), SettingsRoadsInRoute.class);
                break;
            case "blocked_parts":
                intent = new Intent(getActivity(), Jampoints.class);
                break;
            case "max_route_speed":
                intent = new Intent(getActivity(), SettingsMaxSpeed.class);
                break;
            default:
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * The attaching context must implement SettingsMainFragment.CategoryListener, or this cast throws
     * ClassCastException. p later depends on host for the ev_mode and truck_mode keys.
     */
    @Override
    public void onAttach(Context context)
        {
        super.onAttach(context);
        host = (SettingsMainFragment.CategoryListener)context;
        }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preference_route);
            titleResId = R.string.Route;

            // Every preference below is looked up and bound only when found, so a key missing from
            // the XML is skipped without error.
            roadsInRoutePref = findPreference("roads_in_route");
            if (roadsInRoutePref != null)
                bindPreference(roadsInRoutePref);

            routeTypePref = (ListPreference) findPreference("route_type");
            if (routeTypePref != null) {
                String typeValue;
                // Native types 1 and 2 both show as list value "2", while 3 and 4 map to
                // themselves; any other value leaves the list's stored value unchanged.
                int iVal = NativeInterface.getRouteType();
                switch (iVal) {
                    case 1:
                    case 2:
                        typeValue = String.valueOf(2);
                        routeTypePref.setValue(typeValue);
                        break;
                    case 3:
                        typeValue = String.valueOf(3);
                        routeTypePref.setValue(typeValue);
                        break;
                    case 4:
                        typeValue = String.valueOf(4);
                        routeTypePref.setValue(typeValue);
                        break;
                }
                // The summary is replaced only when the current value matches an entry with
                // non-empty text; otherwise the XML summary stays.
                if ((routeTypePref.getEntry() != null) && (routeTypePref.getEntry().length() != 0))
                    routeTypePref.setSummary(routeTypePref.getEntry());
                bindListPreference(routeTypePref);
            }

            routeModePref = (ListPreference) findPreference("route_mode");
            if (routeModePref != null) {
                // The native vehicle type is trimmed before it is stored, because it must equal an
                // entry value exactly for getEntry to find a label for the summary.
                String typeValue = NativeInterface.getConfigValueS("car.vehicleType");
                typeValue = typeValue.trim();
                routeModePref.setValue(typeValue);
                if ((routeModePref.getEntry() != null) && (routeModePref.getEntry().length() != 0))
                    routeModePref.setSummary(routeModePref.getEntry());
                bindListPreference(routeModePref);
            }

            routeFinderTypePref = (CheckBoxPreference) findPreference("routefinder_type");
            if (routeFinderTypePref != null) {
                // Checked means native rf_type is 0; any other value shows unchecked, and the
                // change callback writes the value back inverted.
                boolean value = NativeInterface.getConfigValueI("rfinder.rf_type") == 0;
                routeFinderTypePref.setChecked(value);
                bindCheckBox(routeFinderTypePref);
            }

            // Each checkbox from here on is loaded from one native boolean key and written back to
            // that same key in onBooleanPreferenceChanged.
            speedControlPref = (CheckBoxPreference) findPreference("speed_control");
            if (speedControlPref != null) {
                boolean value = NativeInterface.getConfigValueB("speedAlert.setting.stageSpeedAlert");
                speedControlPref.setChecked(value);
                bindCheckBox(speedControlPref);
            }

            speedControlSettingsPref = (DialogPreference) findPreference("speed_control_settings");
            if (speedControlSettingsPref != null)
                bindPreference(speedControlSettingsPref);

            speedAlwaysVisiblePref = (CheckBoxPreference) findPreference("speed_always_visible");
            if (speedAlwaysVisiblePref != null) {
                boolean value = NativeInterface.getConfigValueB("speedAlert.setting.showAllTime");
                speedAlwaysVisiblePref.setChecked(value);
                bindCheckBox(speedAlwaysVisiblePref);
            }

            autoCloseOverviewPref = (CheckBoxPreference) findPreference("autoclose_overview");
            if (autoCloseOverviewPref != null) {
                // Defaults to checked when sharedPreferences is null or lacks the key.
                boolean value = true;
                if (sharedPreferences != null)
                    value = sharedPreferences.getBoolean("autocloseOverview", true);
                autoCloseOverviewPref.setChecked(value);
                bindCheckBox(autoCloseOverviewPref);
            }

            autoRefindRoutePref = (CheckBoxPreference) findPreference("autorefind_route");
            if (autoRefindRoutePref != null) {
                boolean value = NativeInterface.getConfigValueB("rfinder.autorefind");
                autoRefindRoutePref.setChecked(value);
                // The summary describes what happens on leaving the route for the current setting,
                // and the change callback swaps it when toggled.
                autoRefindRoutePref.setSummary(getString(value ? R.string.Refind_the_route_after_leaving_the_current : R.string.Switch_to_off_road_mode_after_leaving_the_current_route));
                bindCheckBox(autoRefindRoutePref);
            }

            downloadDataPref = (CheckBoxPreference) findPreference("download_data");
            if (downloadDataPref != null) {
                boolean value = NativeInterface.getConfigValueB("live.enable");
                downloadDataPref.setChecked(value);
                bindCheckBox(downloadDataPref);
            }

            showInMapPref = (CheckBoxPreference) findPreference("show_in_map");
            if (showInMapPref != null) {
                boolean value = NativeInterface.getConfigValueB("live.show");
                showInMapPref.setChecked(value);
                bindCheckBox(showInMapPref);
            }

            autoDownloadCamerasPref = (CheckBoxPreference) findPreference("automatic_download_cameras");
            if (autoDownloadCamerasPref != null) {
                boolean value = NativeInterface.getConfigValueB("camera.autoImageDownload");
                autoDownloadCamerasPref.setChecked(value);
                bindCheckBox(autoDownloadCamerasPref);
            }

            blockedPartsPref = findPreference("blocked_parts");
            if (blockedPartsPref != null)
                bindPreference(blockedPartsPref);

            maxRouteSpeedPref = findPreference("max_route_speed");
            if (maxRouteSpeedPref != null)
                bindPreference(maxRouteSpeedPref);

            continueLastRoutePref = (CheckBoxPreference) findPreference("continue_with_last_route");
            if (continueLastRoutePref != null) {
                boolean value = NativeInterface.getConfigValueB("currentTarget.userWants");
                continueLastRoutePref.setChecked(value);
                // The summary is one format string with the continue-question string inserted into
                // it.
                continueLastRoutePref.setSummary(String.format(getString(R.string.Show_dialog__), getString(R.string.The_last_trip_was_not_ended__Do_you_want_to_continue_in_navigation_)));
                bindCheckBox(continueLastRoutePref);
            }
        }

    @Override
    public void saveSettings() {
        // The user config file is written on every save, even when nothing on this screen changed.
        NativeInterface.writeUserConfigFile();

        if (speedAlertChanged) {
            NativeInterface.updateSpeedAlert();
            speedAlertChanged = false;
        }
    }

    @Override
    public boolean onPreferenceValueChanged(String key, String newStrValue, CharSequence newTitle) {
        switch (key) {
            case "route_mode":
                // Only the exact string "PEDESTRIAN" turns pedestrian mode on; any other vehicle
                // type turns it off.
                NativeInterface.setPedestrian(newStrValue.equals("PEDESTRIAN"));
                break;
            case "route_type":
                // For "3" this calls setRouteType(3); non-numeric text or a value outside 1..4 is
                // ignored, and true is still returned.
                try {
                    int iVal = Integer.valueOf(newStrValue);
                    if (iVal >= 1 && iVal <= 4)
                        NativeInterface.setRouteType(iVal);
                } catch (final NumberFormatException ex) { }
                break;
        }
        // Returns true for every key, including keys not handled above.
        return true;
    }

    @Override
    public boolean onBooleanPreferenceChanged(String key, boolean newValue) {
        switch (key) {
            case "routefinder_type":
                // inverted option
                NativeInterface.setConfigValueI("rfinder.rf_type", newValue ? 0 : 1, false);
                break;
            case "speed_control":
                    NativeInterface.setConfigValueB("speedAlert.setting.stageSpeedAlert", newValue, false);
                    speedAlertChanged = true;
                    break;
            case "speed_always_visible":
                    NativeInterface.setConfigValueB("speedAlert.setting.showAllTime", newValue, false);
                    speedAlertChanged = true;
                    break;
            case "autoclose_overview":
                {
                    // The overview choice is kept in the AppPrefs shared preferences under
                    // "autocloseOverview", not in native config.
                    SharedPreferences       sharedPref = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("autocloseOverview", newValue);
                    editor.apply();
                }
                break;
            case "autorefind_route":
                NativeInterface.setConfigValueB("rfinder.autorefind", newValue, false);
                // Keeps the summary matching the new value, as set when the screen is built.
                autoRefindRoutePref.setSummary(getString(newValue ? R.string.Refind_the_route_after_leaving_the_current : R.string.Switch_to_off_road_mode_after_leaving_the_current_route));
                break;
            case "download_data":
                NativeInterface.setConfigValueB("live.enable", newValue, false);
                SharedPreferences sharedPref = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
                boolean fcd_accept = sharedPref.getBoolean("fcd_accept", false);
                // Reads live.enable back after writing it, so the branches follow what native
                // config now holds.
                boolean live = NativeInterface.getConfigValueB("live.enable");
                // Enabling live data without a stored acceptance shows a consent message whose
                // positive button goes to FcdAcceptListener; if acceptance is already stored,
                // nothing is shown.
                if (live && !fcd_accept) {
                    MessageDialogFragment dlg = MessageDialogFragment.newInstanceWithTitle(getString(R.string.FcdMessage), getString(R.string.FcdTitle), 7);
                    dlg.positiveListener = new FcdAcceptListener(this, sharedPref);
                    dlg.show(getActivity().getSupportFragmentManager(), "messageBox");
                } else if (!live) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("fcd_accept", false);
                    editor.apply();
                }
                break;
            case "show_in_map":
                NativeInterface.setConfigValueB("live.show", newValue, false);
                break;
            case "automatic_download_cameras":
                NativeInterface.setConfigValueB("camera.autoImageDownload", newValue, false);
                break;
            case "continue_with_last_route":
                NativeInterface.setConfigValueB("currentTarget.userWants", newValue, false);
                break;
        }
        return true;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Try if the preference is one of our custom Preferences
        PreferenceDialogFragmentCompat dialog = null;
        // ev_mode and truck_mode switch to another settings category through host and open no
        // dialog.
        switch (preference.getKey()) {
            case "ev_mode":
                host.showCategory("ev_mode");
                return;
            case "truck_mode":
                host.showCategory("truck_mode");
                return;
            case "speed_control_settings": {
                SpeedAlertPreferenceDialog sactF = new SpeedAlertPreferenceDialog();
                Bundle args = new Bundle(1);
                // The "key" argument lets the dialog find its preference through the target
                // fragment set below.
                args.putString("key", preference.getKey());
                sactF.setArguments(args);
                dialog = sactF;
                }
                break;
           }
           // Any ListPreference gets PreferenceListDialogFragment, which replaces whatever the switch
           // chose.
           if (preference instanceof ListPreference) {
               dialog = PreferenceListDialogFragment.newInstance(preference.getKey());
           }
           if (dialog != null) {
               // The dialog fragments resolve their preference through this target fragment, which
               // implements the preference lookup.
               dialog.setTargetFragment(this, 0);
               // Show the dialog.
               dialog.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
           } else {
               // Could not be handled here. Try with the super method.
               super.onDisplayPreferenceDialog(preference);
           }
       }
}
