/*
 * Builds the design settings screen, which covers map colours, day and night mode, street names,
 * 3D layers, opacities, camera angle, zoom buttons, route and info-panel colours, and the info
 * pane contents. onCreatePreferences loads each preference's current value from NativeInterface,
 * or from sharedPreferences for the zoom buttons and camera angle. The change callbacks write new
 * values straight back to native config and set dirty flags. applyChanges then writes the user
 * config file and runs only the rebuild steps whose flags are set. onDisplayPreferenceDialog opens
 * the colour-picker, number-picker and list dialogs, keeping the two colour dialogs and the font
 * dialog in fields so they are reused.
 */
package app.route.settings;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.evritro.activities.Cars;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import app.installer.InstallerConfig;

import java.util.ArrayList;
import java.util.List;

public class DesignSettingsFragment extends BasePreferenceFragment {
    public Preference carPref;
    public ListPreference mapModePref;
    public ListPreference dayColorsPref;
    public ListPreference nightColorsPref;
    public CheckBoxPreference showStreetNamesPref;
    public DialogPreference fontSizePref;
    /**
     * Stays null until the font size dialog is first opened; onDisplayPreferenceDialog then
     * creates it and keeps it for later openings.
     */
    public NumberPickerDialogFragment roadFontDialog;
    public CheckBoxPreference rotateStreetNamesPref;
    public CheckBoxPreference important3dBuildingsPref;
    public CheckBoxPreference footprints3dPref;
    public CheckBoxPreference houseNumbersPref;
    public ListPreference spatialBuildingOpacityPref = null;
    public ListPreference liveDataOpacityPref = null;
    public DialogPreference routeColorPref;
    public DialogPreference infoPanelThemePref;

    public ColorPickerDialogFragment routeColorDialog;
    public ColorPickerDialogFragment infoPanelColorDialog;
    /**
     * Opaque ARGB value of the route variant that matches the current native route colour. It
     * keeps its previous value (0 at first) when no variant matches.
     */
    public int selectedRouteColor;
    public int selectedInfoPanelColor;
    /**
     * Parsed from the comma-separated native variant list by updateRouteColorPreference. It stays
     * null while the route colour preference is missing from the screen.
     */
    public int[] routeColors = null;
    public int[] infoPanelColors = null;

    public ListPreference cameraAnglePref;
    public CheckBoxPreference autoZoomPref;
    public CheckBoxPreference hideZoomButtonsPref;
    public CheckBoxPreference showNextManoeuvreRoadPref;
    public CheckBoxPreference fullscreenNavigationPref;
    public ListPreference visibleInfo0Pref;
    public ListPreference visibleInfo1Pref;
    public ListPreference visibleInfo2Pref;
    public ListPreference visibleInfo3Pref;
    //Selected info index for each of the four info panes
    public List<Integer> visibleInfoIndexes = new ArrayList<Integer>();

    /**
     * Set by the change callbacks and cleared in applyChanges, which uses each flag to choose what
     * to rebuild.
     */
    public boolean profileDirty;
    public boolean mapLayersDirty;
    public boolean interfaceDirty;
    public boolean mapRendererDirty;

    /**
     * Receives the attaching context; onDisplayPreferenceDialog uses it to switch to the info
     * panel category.
     */
    public SettingsMainFragment.CategoryListener host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the hosting activity implements
        // CategoryListener.
        host = (SettingsMainFragment.CategoryListener) context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_design);

        titleResId = R.string.Design;

        mapModePref = (ListPreference) findPreference("map_mode");
        if (mapModePref != null) {
            // Maps native state to list codes: automatic theme time gives "2", a fixed night theme
            // gives "1", and anything else gives "0". The map_mode case in
            // onPreferenceValueChanged decodes the same codes.
            if (NativeInterface.getConfigValueB("themeTime.auto")) {
                mapModePref.setValue("2");
            } else {
                if (NativeInterface.getConfigValueS("themeTime").equals("night")) {
                    mapModePref.setValue("1");
                } else {
                    mapModePref.setValue("0");
                }
            }
            // getEntry is null when the value matches no entry, so the summary from the XML is
            // kept in that case.
            if (mapModePref.getEntry() != null && mapModePref.getEntry().length() != 0) {
                mapModePref.setSummary(mapModePref.getEntry());
            }
            registerListPreference(mapModePref);
        }

        dayColorsPref = (ListPreference) findPreference("day_colors");
        if (dayColorsPref != null) {
            if (dayColorsPref.getEntry() != null && dayColorsPref.getEntry().length() != 0) {
                dayColorsPref.setSummary(dayColorsPref.getEntry());
            }
            registerListPreference(dayColorsPref);
        }

        nightColorsPref = (ListPreference) findPreference("night_colors");
        if (nightColorsPref != null) {
            if (nightColorsPref.getEntry() != null && nightColorsPref.getEntry().length() != 0) {
                nightColorsPref.setSummary(nightColorsPref.getEntry());
            }
            registerListPreference(nightColorsPref);
        }

        showStreetNamesPref = (CheckBoxPreference) findPreference("show_street_names");
        if (showStreetNamesPref != null) {
            // Boolean.valueOf is true only for "true" in any letter case, so an unset or other
            // value leaves the box unchecked.
            boolean state = Boolean.valueOf(NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.drawRoadNames"));
            showStreetNamesPref.setChecked(state);
            registerCheckBoxPreference(showStreetNamesPref);
        }

        fontSizePref = (DialogPreference) findPreference("font_size");
        if (fontSizePref != null) {
            String fontSize = NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont.size");
            //a size of 0 means the data provider specific size applies
            if (fontSize.equals("0")) {
                // The provider name is spliced into the key, giving
                // "map2.layer.CRoadNameLayer.roadNamesFont.<provider>.size".
                fontSize = NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont." + NativeInterface.getConfigValueS("convertDb.dataProvider") + ".size");
            }
            fontSizePref.setSummary(fontSize);
            // Only non-null when the font dialog was opened earlier in this fragment instance; the
            // listener is re-pointed at this fragment.
            if (roadFontDialog != null) {
                roadFontDialog.valueChosenListener = new StringPreferenceChangeHandler(DesignSettingsFragment.this);
            }
        }

        rotateStreetNamesPref = (CheckBoxPreference) findPreference("rotate_street_names");
        if (rotateStreetNamesPref != null) {
            boolean state = Boolean.valueOf(NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.rotateNames"));
            rotateStreetNamesPref.setChecked(state);
            registerCheckBoxPreference(rotateStreetNamesPref);
        }

        important3dBuildingsPref = (CheckBoxPreference) findPreference("important_3D_buildings");
        if (important3dBuildingsPref != null) {
            boolean state = NativeInterface.getShowBuildings();
            important3dBuildingsPref.setChecked(state);
            registerCheckBoxPreference(important3dBuildingsPref);
        }

        footprints3dPref = (CheckBoxPreference) findPreference("footprints_3D");
        if (footprints3dPref != null) {
            boolean state = NativeInterface.getShowFootprints();
            footprints3dPref.setChecked(state);
            registerCheckBoxPreference(footprints3dPref);
        }

        houseNumbersPref = (CheckBoxPreference) findPreference("house_numbers");
        if (houseNumbersPref != null) {
            boolean state = NativeInterface.getShowHouseNumbers();
            houseNumbersPref.setChecked(state);
            registerCheckBoxPreference(houseNumbersPref);
        }

        spatialBuildingOpacityPref = (ListPreference) findPreference("spatial_building_opacity");
        if(spatialBuildingOpacityPref != null){
            // Native alpha is a fraction scaled to a whole percent string, for example 0.5 becomes
            // "50". The int cast truncates, so 0.555 becomes "55".
            String spatialAlpha = String.valueOf((int) (NativeInterface.getSpatialBuildingAlpha() * 100.0));
            String[] spatialBuildingOpacityEntries = getActivity().getResources().getStringArray(R.array.Preference_spatial_building_opacity_entries);
            String[] spatialBuildingOpacityEntryValues = getActivity().getResources().getStringArray(R.array.Preference_spatial_building_opacity_values);

            // The loop stops at the first value equal to the percent string. When none is equal,
            // the summary and value stay as the XML defines them. The values array must be at
            // least as long as the entries array.
            for(int i = 0; i < spatialBuildingOpacityEntries.length; i++ ){
                if(spatialBuildingOpacityEntryValues[i].equals(spatialAlpha)){
                    spatialBuildingOpacityPref.setSummary(spatialBuildingOpacityEntries[i]);
                    spatialBuildingOpacityPref.setValueIndex(i);
                    break;
                }
            }
            registerListPreference(spatialBuildingOpacityPref);
        }

        liveDataOpacityPref = (ListPreference) findPreference("live_data_opacity");
        if(liveDataOpacityPref != null){
            String liveDataAlpha = String.valueOf((int) (NativeInterface.getLiveDataAlpha() * 100.0));
            String[] liveDataOpacityEntries = getActivity().getResources().getStringArray(R.array.Preference_live_data_opacity_entries);
            String[] liveDataOpacityEntryValues = getActivity().getResources().getStringArray(R.array.Preference_live_data_opacity_values);

            for(int i = 0; i < liveDataOpacityEntries.length; i++ ){
                if(liveDataOpacityEntryValues[i].equals(liveDataAlpha)){
                    liveDataOpacityPref.setSummary(liveDataOpacityEntries[i]);
                    liveDataOpacityPref.setValueIndex(i);
                    break;
                }
            }
            registerListPreference(liveDataOpacityPref);
        }

        // A click on this preference is handled by onCategoryClick, which starts the Cars
        // activity.
        carPref = findPreference("car");
        if (carPref != null) {
            registerClickablePreference(carPref);
        }

        autoZoomPref = (CheckBoxPreference) findPreference("autozoom");
        if (autoZoomPref != null) {
            boolean state = NativeInterface.getConfigValueB("map2.autoZoom.active");
            autoZoomPref.setChecked(state);
            registerCheckBoxPreference(autoZoomPref);
        }

        fullscreenNavigationPref = (CheckBoxPreference) findPreference("fullscreen_navigation");
        if (fullscreenNavigationPref != null) {
            boolean state = NativeInterface.getConfigValueB("map2.fullscreenCarMode");
            fullscreenNavigationPref.setChecked(state);
            registerCheckBoxPreference(fullscreenNavigationPref);
        }

        routeColorPref = (DialogPreference) findPreference("route_color");
        // Returns at once when the preference is absent; otherwise it fills routeColors,
        // selectedRouteColor and the icon.
        updateRouteColorPreference();

        cameraAnglePref = (ListPreference) findPreference("camera_angle");
        if (cameraAnglePref != null) {
            int currentSetting = (int) NativeInterface.getCameraAngle();
            // A user angle saved earlier under "mapViewAngleUser" takes priority; the native
            // current angle is used only when nothing was saved.
            int mapViewAngle = sharedPreferences.getInt("mapViewAngleUser", currentSetting);
            // The list value is set to the angle when it is one of the known entries, otherwise
            // to -1.
            if (mapViewAngle == -1 || mapViewAngle == 4 || mapViewAngle == 5) {
                cameraAnglePref.setValue(String.valueOf(mapViewAngle));
            } else {
                cameraAnglePref.setValue("-1");
            }

            if (cameraAnglePref.getEntry() != null && cameraAnglePref.getEntry().length() != 0) {
                cameraAnglePref.setSummary(cameraAnglePref.getEntry());
            }

            registerListPreference(cameraAnglePref);
        }

        hideZoomButtonsPref = (CheckBoxPreference) findPreference("hide_zoom_buttons");
        if (hideZoomButtonsPref != null) {
            // Hidden is the default both when sharedPreferences is null and when the key was never
            // written.
            boolean hide = true;
            if (sharedPreferences != null) {
                hide = sharedPreferences.getBoolean("hideZoomButtons", true);
            }
            hideZoomButtonsPref.setChecked(hide);
            registerCheckBoxPreference(hideZoomButtonsPref);
        }

        showNextManoeuvreRoadPref = (CheckBoxPreference) findPreference("show_next_manoeuvre_road");
        if (showNextManoeuvreRoadPref != null) {
            boolean show = NativeInterface.getConfigValueB("skinLayer.showNextManoeuvreRoad");
            showNextManoeuvreRoadPref.setChecked(show);
            registerCheckBoxPreference(showNextManoeuvreRoadPref);
        }

        final int numberOfInfoPanes = 4;
        // The native skin count caps how many panes have their own index. For example, a count of
        // 2 resets panes 2 and 3 to info 0 below, while a count of 4 or more resets nothing.
        int numberOfSupportedViews = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.0.skincount"));
        //ensure that all 4 infopanes always have an info
        for (int i = numberOfSupportedViews; i < numberOfInfoPanes; ++i) {
            NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + i + ".index", 0, false);
        }
        //read the currently selected indexes for the 4 infopanes
        for (int i = 0; i < numberOfInfoPanes; ++i) {
            String key = "map2.layer.CStatusLayer.0." + i + ".index";
            // The index comes back as a string; Integer.valueOf throws NumberFormatException if it
            // is not an integer.
            int index = Integer.valueOf(NativeInterface.getConfigValueS(key));
            visibleInfoIndexes.add(index);
        }
        // Each entry value is the entry's own position as a string ("0", "1", ...), so a selected
        // value is directly the native info index.
        int availableInfos = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.supportedInfo.count"));
        CharSequence[] entries = new CharSequence[availableInfos];
        CharSequence[] entryValues = new CharSequence[availableInfos];

        for (int i = 0; i < availableInfos; ++i) {
            String key = "map2.layer.CStatusLayer.supportedInfo." + i + ".caption";
            String caption = NativeInterface.parseGettext(NativeInterface.getConfigValueS(key));
            entries[i] = caption;
            entryValues[i] = String.valueOf(i);
        }

        visibleInfo0Pref = (ListPreference) findPreference("visible_info_0");
        if (visibleInfo0Pref != null) {
            // The stored index must be below availableInfos; otherwise the entries lookup throws
            // ArrayIndexOutOfBoundsException. The title shows the chosen info's caption.
            visibleInfo0Pref.setTitle(entries[visibleInfoIndexes.get(0)].toString());
            visibleInfo0Pref.setEntries(entries);
            visibleInfo0Pref.setEntryValues(entryValues);
            visibleInfo0Pref.setIcon(R.drawable.visible_info_0);
            int selectedInfoIndex = visibleInfoIndexes.get(0);
            // setValueIndex selects entryValues[index], which equals the index itself.
            visibleInfo0Pref.setValueIndex(selectedInfoIndex);
            registerListPreference(visibleInfo0Pref);
        }

        visibleInfo1Pref = (ListPreference) findPreference("visible_info_1");
        if (visibleInfo1Pref != null) {
            visibleInfo1Pref.setTitle(entries[visibleInfoIndexes.get(1)].toString());
            visibleInfo1Pref.setEntries(entries);
            visibleInfo1Pref.setEntryValues(entryValues);
            visibleInfo1Pref.setIcon(R.drawable.visible_info_1);
            int selectedInfoIndex = visibleInfoIndexes.get(1);
            visibleInfo1Pref.setValueIndex(selectedInfoIndex);
            registerListPreference(visibleInfo1Pref);
        }

        visibleInfo2Pref = (ListPreference) findPreference("visible_info_2");
        if (visibleInfo2Pref != null) {
            visibleInfo2Pref.setTitle(entries[visibleInfoIndexes.get(2)].toString());
            visibleInfo2Pref.setEntries(entries);
            visibleInfo2Pref.setEntryValues(entryValues);
            visibleInfo2Pref.setIcon(R.drawable.visible_info_2);
            int selectedInfoIndex = visibleInfoIndexes.get(2);
            visibleInfo2Pref.setValueIndex(selectedInfoIndex);
            registerListPreference(visibleInfo2Pref);
        }

        visibleInfo3Pref = (ListPreference) findPreference("visible_info_3");
        if (visibleInfo3Pref != null) {
            visibleInfo3Pref.setTitle(entries[visibleInfoIndexes.get(3)].toString());
            visibleInfo3Pref.setEntries(entries);
            visibleInfo3Pref.setEntryValues(entryValues);
            visibleInfo3Pref.setIcon(R.drawable.visible_info_3);
            int selectedInfoIndex = visibleInfoIndexes.get(3);
            visibleInfo3Pref.setValueIndex(selectedInfoIndex);
            registerListPreference(visibleInfo3Pref);
        }

        infoPanelThemePref = (DialogPreference) findPreference("infopanel_theme");
        updateInfoPanelThemeColors();
    }

    /**
     * Reads the current skin colour and the "skinColors.g2" palette, fills infoPanelColors and
     * selectedInfoPanelColor, and tints the preference icon. It does nothing when the preference
     * is missing.
     */
    public final void updateInfoPanelThemeColors() {
        if (infoPanelThemePref == null) {
            return;
        }
        // onColorPreferenceChange stores four comma-joined copies of a 10-character "0x00RRGGBB"
        // value. Characters 11 to 20 are therefore the second copy, after the first copy (0 to 9)
        // and its comma (10). A string shorter than 21 characters throws
        // StringIndexOutOfBoundsException.
        String infoPanelCurrentSkinColor = NativeInterface.getConfigValueS("skinColors.currentSkinColor").substring(11, 21);
        String infoPanelSkinColorG2 = NativeInterface.getConfigValueS("skinColors.g" + 2);
        String[] colors = infoPanelSkinColorG2.split(",");
        infoPanelColors = new int[colors.length];
        int index = 0;
        for (String color : colors) {
            // Turns native "0x00RRGGBB" into an opaque "#FFRRGGBB" that Color.parseColor accepts.
            // For example, "0x00123456" becomes "#FF123456".
            infoPanelColors[index] = Color.parseColor(color.replace("0x00", "#FF"));
            // The comparison ignores letter case. If no palette colour matches,
            // selectedInfoPanelColor keeps its previous value.
            if (color.toUpperCase().equals(infoPanelCurrentSkinColor.toUpperCase())) {
                selectedInfoPanelColor = Color.parseColor(color.replace("0x00", "#FF"));
            }
            index += 1;
        }

        Drawable nonFilledCircle = ContextCompat.getDrawable(InstallerConfig.appContext, R.drawable.white_oval);
        if (nonFilledCircle != null) {
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // uses of the same resource.
            nonFilledCircle = nonFilledCircle.mutate();
            // MULTIPLY over the white oval leaves the oval drawn in the current colour.
            nonFilledCircle.setColorFilter(Color.parseColor(infoPanelCurrentSkinColor.replace("0x00", "#FF")), PorterDuff.Mode.MULTIPLY);
        }
        // When the drawable cannot be loaded, the icon is set to null.
        infoPanelThemePref.setIcon(nonFilledCircle);
    }

    /**
     * Same steps as updateInfoPanelThemeColors, for the route colour and its variant list. Here
     * the current colour is the whole config string rather than a substring.
     */
    public final void updateRouteColorPreference() {
        if (routeColorPref == null) {
            return;
        }
        String routeColorCurrent = NativeInterface.getConfigValueS("map2.layer.CRouteLayer.routeColor");
        String routeColorVariants = NativeInterface.getConfigValueS("map2.layer.CRouteLayer.routeColorVariants");
        String[] colors = routeColorVariants.split(",");
        routeColors = new int[colors.length];
        int index = 0;
        for (String color : colors) {
            routeColors[index] = Color.parseColor(color.replace("0x00", "#FF"));
            if (color.toUpperCase().equals(routeColorCurrent.toUpperCase())) {
                selectedRouteColor = Color.parseColor(color.replace("0x00", "#FF"));
            }
            index += 1;
        }

        Drawable nonFilledCircle = ContextCompat.getDrawable(getActivity(), R.drawable.white_oval);
        if (nonFilledCircle != null) {
            nonFilledCircle = nonFilledCircle.mutate();
            nonFilledCircle.setColorFilter(Color.parseColor(routeColorCurrent.replace("0x00", "#FF")), PorterDuff.Mode.MULTIPLY);
        }
        routeColorPref.setIcon(nonFilledCircle);
    }

    @Override
    public Preference findPreference(CharSequence key) {
        return super.findPreference(key);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Chooses the dialog by preference key. Colour and font dialogs are created once and
        // reused; the info pane entry navigates elsewhere instead.
        String key = preference.getKey();
        PreferenceDialogFragmentCompat fragment = null;
        switch (key) {
            case "infopanel_theme":
                if (infoPanelColorDialog == null) {
                    infoPanelColorDialog = ColorPickerDialogFragment.newInstance(preference.getKey(), infoPanelColors, selectedInfoPanelColor);
                } else {
                    // On reuse, only the "selectedColor" argument is refreshed, so the dialog
                    // opens on the colour that is current now.
                    infoPanelColorDialog.getArguments().putInt("selectedColor", selectedInfoPanelColor);
                }
                fragment = infoPanelColorDialog;
                if (fragment != null) {
                    // The callback is replaced on every opening so that picked colours reach
                    // onColorPreferenceChange of this fragment instance.
                    infoPanelColorDialog.callback = new IntPreferenceChangeHandler(DesignSettingsFragment.this);
                }
                break;
            case "route_color":
                if (routeColorDialog == null) {
                    routeColorDialog = ColorPickerDialogFragment.newInstance(preference.getKey(), routeColors, selectedRouteColor);
                } else {
                    routeColorDialog.getArguments().putInt("selectedColor", selectedRouteColor);
                }
                fragment = routeColorDialog;
                if (fragment != null) {
                    routeColorDialog.callback = new IntPreferenceChangeHandler(DesignSettingsFragment.this);
                }
                break;
            case "font_size":
                if (roadFontDialog == null) {
                    // The font dialog is set up only on first opening. Later openings reuse its
                    // stored selectedIndex.
                    NumberPickerDialogFragment dialog = new NumberPickerDialogFragment();
                    Bundle arguments = new Bundle(1);
                    arguments.putString("key", preference.getKey());
                    dialog.setArguments(arguments);
                    roadFontDialog = dialog;
                    String currentFontSize = NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont.size");
                    if (currentFontSize.equals("0")) {
                        currentFontSize = NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont." + NativeInterface.getConfigValueS("convertDb.dataProvider") + ".size");
                    }
                    int i = 0;
                    // Index 2 is the preselected size when the current font size is not among the
                    // dialog's values. For example, if the size is at position 4, 4 is selected
                    // instead.
                    int defaultFontIndex = 2;
                    for (String sizeStr : roadFontDialog.values) {
                        if (currentFontSize.equals(sizeStr)) {
                            defaultFontIndex = i;
                            break;
                        }
                        i++;
                    }
                    roadFontDialog.selectedIndex = defaultFontIndex;
                }
                fragment = roadFontDialog;
                if (fragment != null) {
                    roadFontDialog.valueChosenListener = new StringPreferenceChangeHandler(DesignSettingsFragment.this);
                }
                break;
            case "visible_information":
                // This entry switches the host to the "info_panel" category and returns without
                // showing any dialog.
                host.showCategory("info_panel");
                return;
            default:
                break;
        }
        // Every ListPreference gets a PreferenceListDialogFragment, replacing any dialog the
        // switch picked.
        if (preference instanceof ListPreference) {
            fragment = PreferenceListDialogFragment.newInstance(preference.getKey());
        }
        if (fragment != null) {
            // The target fragment lets the dialog report its result back to this fragment.
            fragment.setTargetFragment(this, 0);
            fragment.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            // Keys with no custom dialog fall back to the default handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void applyChanges() {
        // The user config file is written before any rebuild, whether or not a flag is set.
        NativeInterface.writeUserConfigFile();

        if (mapRendererDirty) {
            NativeInterface.recreateMapRenderer();
            mapRendererDirty = false;
            // Recreating the renderer also clears mapLayersDirty, so recreateMapLayers is skipped
            // in the same call.
            mapLayersDirty = false;
        }

        if (mapLayersDirty) {
            NativeInterface.recreateMapLayers();
            mapLayersDirty = false;
        }

        if (profileDirty) {
            // The map theme is reloaded only when saveProfile reports success, but the flag is
            // cleared in both cases.
            if (NativeInterface.saveProfile()) {
                NativeInterface.reloadMapTheme();
            }
            profileDirty = false;
        }

        if (interfaceDirty) {
            NativeInterface.recreateInterface();
            interfaceDirty = false;
        }
    }

    @Override
    public boolean onColorPreferenceChange(String key, int value) {
        switch (key) {
            case "route_color":
                // For an opaque colour, toHexString gives eight digits, and dropping the first two
                // removes the alpha. For example, 0xFF12AB34 becomes "ff12ab34", then
                // "0x0012ab34". The picker's colours all come from "#FF" strings, so they are
                // opaque.
                NativeInterface.setConfigValueS("map2.layer.CRouteLayer.routeColor", "0x00" + Integer.toHexString(value).substring(2), false);
                updateRouteColorPreference();
                // A route colour change takes effect through the profile save and theme reload in
                // applyChanges.
                profileDirty = true;
                break;
            case "infopanel_theme":
                String skinColor = "0x00" + Integer.toHexString(value).substring(2);
                // Four identical comma-joined copies; updateInfoPanelThemeColors reads back the
                // second one.
                String skinColorWithAlpha = skinColor + "," + skinColor + "," + skinColor + "," + skinColor;
                NativeInterface.setConfigValueS("skinColors.currentSkinColor", skinColorWithAlpha, false);
                // No dirty flag is set here, so applyChanges only writes the config file for this
                // change.
                updateInfoPanelThemeColors();
                break;
            default:
                //not required for this preferences
                break;
        }

        return true;
    }

    @Override
    public void onCategoryClick(String key) {
        // Only "car" is handled; it opens the Cars activity on top of the settings.
        if (key.equals("car")) {
            Intent intent = new Intent(getActivity(), Cars.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onBooleanPreferenceChanged(String key, boolean value) {
        switch (key) {
            case "show_street_names":
                // Writes "true" or "false", the strings that Boolean.valueOf turns back into the
                // check state in onCreatePreferences.
                NativeInterface.setConfigValueS("map2.layer.CRoadNameLayer.drawRoadNames", value ? "true" : "false", false);
                mapLayersDirty = true;
                break;
            case "rotate_street_names":
                NativeInterface.setConfigValueS("map2.layer.CRoadNameLayer.rotateNames", value ? "true" : "false", false);
                mapLayersDirty = true;
                break;
            case "autozoom":
                // Auto-zoom is stored and also applied at once through setAutozoom and
                // updateAutozoom, so it needs no dirty flag.
                String autoZoomValue = value ? "1" : "0";
                NativeInterface.setConfigValueS("map2.autoZoom.active", autoZoomValue, false);
                NativeInterface.setAutozoom(value);
                NativeInterface.updateAutozoom();
                break;
            case "hide_zoom_buttons":
                // Stored only in sharedPreferences under the key that onCreatePreferences reads
                // back.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("hideZoomButtons", value);
                editor.apply();
                break;
            case "show_next_manoeuvre_road":
                // No dirty flag is set for this setting or for fullscreen navigation.
                NativeInterface.setConfigValueB("skinLayer.showNextManoeuvreRoad", value, false);
                break;
            case "important_3D_buildings":
                NativeInterface.setShowBuildings(value);
                mapLayersDirty = true;
                break;
            case "footprints_3D":
                NativeInterface.setShowFootprints(value);
                mapLayersDirty = true;
                break;
            case "house_numbers":
                NativeInterface.setShowHouseNumbers(value);
                mapLayersDirty = true;
                break;
            case "fullscreen_navigation":
                NativeInterface.setConfigValueB("map2.fullscreenCarMode", value, false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceValueChanged(String key, String newValue, CharSequence newCaption) {
        String nativeKey = "";
        switch (key) {
            case "day_colors":
                if (newValue != null) {
                    NativeInterface.setConfigValueS("mapTheme.day", newValue, true);
                    profileDirty = true;
                }
                break;
            case "night_colors":
                if (newValue != null) {
                    NativeInterface.setConfigValueS("mapTheme.night", newValue, true);
                    profileDirty = true;
                }
                break;
            case "map_mode":
                // Integer.valueOf throws on a null or non-numeric value. Code 2 switches on
                // automatic theme time; 0 and 1 fix day or night.
                int intValue = Integer.valueOf(newValue);
                NativeInterface.setConfigValueB("themeTime.auto", intValue == 2, false);
                switch (intValue) {
                    case 0:
                        NativeInterface.setConfigValueS("themeTime", "day", true);
                        // AppCompat night modes: 1 is MODE_NIGHT_NO, 2 is MODE_NIGHT_YES, and 0
                        // (in the default branch) is the time-based automatic mode. In automatic
                        // mode the "themeTime" string is left unchanged.
                        AppCompatDelegate.setDefaultNightMode(1);
                        break;
                    case 1:
                        NativeInterface.setConfigValueS("themeTime", "night", true);
                        AppCompatDelegate.setDefaultNightMode(2);
                        break;
                    default:
                        AppCompatDelegate.setDefaultNightMode(0);
                        break;
                }
                profileDirty = true;
                break;
            case "camera_angle":
                if (newValue != null) {
                    // The angle is applied natively and also saved under "mapViewAngleUser", which
                    // onCreatePreferences prefers over the native angle. The renderer is rebuilt
                    // in applyChanges.
                    int camAngleValue = Integer.parseInt(newValue);
                    NativeInterface.setCameraAngle(camAngleValue);
                    sharedPreferences.edit().putInt("mapViewAngleUser", camAngleValue).apply();
                    mapRendererDirty = true;
                }
                break;
            case "font_size":
                if (newValue != null) {
                    NativeInterface.setConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont.size", newValue, false);
                    mapLayersDirty = true;
                    // The summary shows the raw size string that was just written.
                    fontSizePref.setSummary(newValue);
                }
                break;
            case "visible_info_0":
                nativeKey = "map2.layer.CStatusLayer.0.0.index";
                // newValue is the entry value, which is the info's position in the supported-info
                // list, and it becomes the pane's native index.
                visibleInfoIndexes.add(0, Integer.valueOf(newValue));
                // The summary is cleared because the title now shows the chosen caption.
                visibleInfo0Pref.setSummary("");
                visibleInfo0Pref.setTitle(newCaption);
                NativeInterface.setConfigValueI(nativeKey, visibleInfoIndexes.get(0), false);
                interfaceDirty = true;
                break;
            case "visible_info_1":
                nativeKey = "map2.layer.CStatusLayer.0.1.index";
                visibleInfoIndexes.add(1, Integer.valueOf(newValue));
                visibleInfo1Pref.setSummary("");
                visibleInfo1Pref.setTitle(newCaption);
                NativeInterface.setConfigValueI(nativeKey, visibleInfoIndexes.get(1), false);
                interfaceDirty = true;
                break;
            case "visible_info_2":
                nativeKey = "map2.layer.CStatusLayer.0.2.index";
                visibleInfoIndexes.add(2, Integer.valueOf(newValue));
                visibleInfo2Pref.setSummary("");
                visibleInfo2Pref.setTitle(newCaption);
                NativeInterface.setConfigValueI(nativeKey, visibleInfoIndexes.get(2), false);
                interfaceDirty = true;
                break;
            case "visible_info_3":
                nativeKey = "map2.layer.CStatusLayer.0.3.index";
                visibleInfoIndexes.add(3, Integer.valueOf(newValue));
                visibleInfo3Pref.setSummary("");
                visibleInfo3Pref.setTitle(newCaption);
                NativeInterface.setConfigValueI(nativeKey, visibleInfoIndexes.get(3), false);
                interfaceDirty = true;
                break;
            case "spatial_building_opacity":
                // Percent string back to a fraction, the reverse of the scaling in
                // onCreatePreferences. For example, "50" becomes 0.5.
                double alphaValue = Double.valueOf(newValue);
                NativeInterface.setSpatialBuildingAlpha(alphaValue / 100);
                mapLayersDirty = true;
                break;
            case "live_data_opacity":
                double liveDataAlphaValue = Double.valueOf(newValue);
                NativeInterface.setLiveDataAlpha(liveDataAlphaValue / 100);
                mapLayersDirty = true;
                break;
            default:
                break;
        }

        return true;
    }
}
