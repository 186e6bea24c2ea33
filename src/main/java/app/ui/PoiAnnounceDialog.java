/*
 * Builds a dialog where the user picks an announcement sound and a distance for one POI feature
 * class, passed in the "featureClass" argument. onCreateDialog fills the shared
 * SettingsPoiAlert.PoiAnnouncerEntry.entries list from native config when it is empty. It then
 * keeps the entries whose class list applies to this class and puts them in the spinner, whose
 * listener plays and stores each choice under the class's fclasses key at once. The seek bar's
 * position is an offset from minDistance, which onProgressChanged snaps to steps of 50 and shows
 * in meters; it starts from the stored announce value.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.installer.InstallerConfig;
import com.evritro.activities.settings.SettingsPoiAlert;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PoiAnnounceDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    public Spinner soundSpinner;
    public SeekBar distanceBar;
    public TextView valueText;
    public int featureClass;
    /**
     * The seek bar runs from 0 to maxDistance - minDistance, 900 here, and each shown distance is
     * its progress plus minDistance, so the shown range is 100 to 1000 m.
     */
    public int minDistance = 100;
    public int maxDistance = 1000;
    /**
     * Progress offset from minDistance, after snapping to a multiple of 50.
     */
    public int roundedProgress = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments featureClass stays 0, and the config keys below are built for class 0.
        if (getArguments() != null) {
            this.featureClass = getArguments().getInt("featureClass");
        }

        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View view = LayoutInflater.from(wrapper)
            .inflate(R.layout.fragment_set_poi_announce_dialog, null);

        soundSpinner = view.findViewById(R.id.poi_sound_spinner);
        distanceBar = view.findViewById(R.id.seek_bar);
        valueText = view.findViewById(R.id.value_text);

        String fclassesKey = "voice.config.user_poi_announcer.fclasses." + String.valueOf(this.featureClass);
        int currentClass = this.featureClass;
        // The entry list is static and shared; it is loaded from native config only while empty,
        // so later dialogs reuse the first load.
        if (SettingsPoiAlert.PoiAnnouncerEntry.entries.size() == 0) {
            SettingsPoiAlert.PoiAnnouncerEntry.entries.clear();
            ListItem[] configIteratorKeys = NativeInterface.getConfigIteratorKeys("poi.announce.?");
            if (configIteratorKeys != null) {
                for (ListItem listItem : configIteratorKeys) {
                    // Each matched config item's description gives the key prefix whose .caption,
                    // .classes and .saywhat values make one entry; the caption passes through
                    // gettext.
                    String keyPrefix = listItem.description.description;
                    String caption = NativeInterface.parseGettext(NativeInterface.getConfigValueS(keyPrefix + ".caption"));
                    SettingsPoiAlert.PoiAnnouncerEntry.entries.add(new SettingsPoiAlert.PoiAnnouncerEntry(NativeInterface.getConfigValueS(keyPrefix + ".classes").trim(), caption, NativeInterface.getConfigValueS(keyPrefix + ".saywhat")));
                }
            }
        }

        List<SettingsPoiAlert.PoiAnnouncerEntry> filtered = new ArrayList<SettingsPoiAlert.PoiAnnouncerEntry>();
        Iterator<SettingsPoiAlert.PoiAnnouncerEntry> it = SettingsPoiAlert.PoiAnnouncerEntry.entries.iterator();
        
        // The loop first walks every entry, filtering it in the code after the if below; once the
        // iterator runs out, the if branch builds and returns the dialog, which is the only way
        // the loop ends.
        while (true) {
            String defaultSound;
            if (!it.hasNext()) {
                // Class 9095 gets an empty fallback sound; every other class falls back to
                // "unsorted.customPOI".
                if (this.featureClass != 9095) {
                    defaultSound = "unsorted.customPOI";
                } else {
                    defaultSound = "";
                }
                String savedSound = NativeInterface.configKeyExists(fclassesKey) ? NativeInterface.getConfigValueS(fclassesKey) : null;
                if (savedSound == null) {
                    savedSound = defaultSound;
                }
                // The saved value, or else the fallback, is written before any selection, so the
                // key holds a value even if the user picks nothing.
                NativeInterface.setConfigValueS(fclassesKey, savedSound, false);
                String[] captions = new String[filtered.size()];
                int index = 0;
                // Selects the last entry whose text equals the saved sound; with no match the
                // first entry stays selected.
                int selectedIndex = 0;
                Iterator captionIterator = filtered.iterator();
                while (captionIterator.hasNext()) {
                    SettingsPoiAlert.PoiAnnouncerEntry captionEntry = (SettingsPoiAlert.PoiAnnouncerEntry) captionIterator.next();
                    // The spinner shows each entry's voice, while its text is what gets played and
                    // stored.
                    captions[index] = captionEntry.voice;
                    if (savedSound.equals(captionEntry.text)) {
                        selectedIndex = index;
                    }
                    index++;
                }
                soundSpinner.setAdapter(new ArrayAdapter(wrapper, R.layout.simple_spinner_item, captions));
                soundSpinner.setSelection(selectedIndex);
                final String fallbackSound = defaultSound;
                final String configKey = fclassesKey;
                soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, final View selectedView, final int position, final long id) {
                        String sound = fallbackSound;
                        try {
                            sound = filtered.get(position).text;
                        } catch (ArrayIndexOutOfBoundsException ignored) {}
                        String selected;
                        // With an empty fallback, position 0 stores the empty string whatever that
                        // entry holds.
                        if ("".equals(fallbackSound) && position == 0) {
                            selected = fallbackSound;
                        } else {
                            selected = sound;
                        }
                        NativeInterface.playSentence(selected);
                        // Each selection is played and saved at once; Cancel writes the prior
                        // value back.
                        NativeInterface.setConfigValueS(configKey, selected, false);
                    }
                    
                    @Override
                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
                distanceBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(wrapper, R.color.primary), PorterDuff.Mode.SRC_IN);
                distanceBar.getThumb().setColorFilter(ContextCompat.getColor(wrapper, R.color.primary), PorterDuff.Mode.SRC_IN);
                distanceBar.setOnSeekBarChangeListener(this);
                distanceBar.setMax(this.maxDistance - this.minDistance);
                // With no stored distance the bar starts at 100, shown as 200 m.
                this.roundedProgress = 200 - this.minDistance;
                final String announceKey = "voice.config.user_poi_announcer.announce." + String.valueOf(this.featureClass);
                try {
                    if (NativeInterface.configKeyExists(announceKey)) {
                        final int min = this.minDistance;
                        // The stored value is divided by 100 before minDistance is taken off: a
                        // stored "30000" gives 300 - 100 = 200, shown as 300 m. A value that is
                        // not a number keeps the default.
                        this.roundedProgress = Integer.parseInt(NativeInterface.getConfigValueS(announceKey)) / 100 - min;
                    }
                }
                catch (NumberFormatException ignored) {}
                distanceBar.setProgress(this.roundedProgress);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
                alertBuilder.setView(view);
                String title = getResources().getString(R.string.Sound);
                alertBuilder.setTitle(title);
                alertBuilder.setPositiveButton(R.string.OK, new PoiAnnouncerClickListener(this));
                alertBuilder.setNegativeButton(R.string.Cancel, new ConfigValueClickListener(fclassesKey, savedSound));
                return alertBuilder.create();
            }
            final SettingsPoiAlert.PoiAnnouncerEntry entry = it.next();
            // Entries keyed "none" are dropped, "all" entries are kept for every class, and any
            // other key is a ;-separated list of class numbers, optionally with a "not" part.
            if (!"none".equals(entry.key)) {
                if (!"all".equals(entry.key)) {
                    // For the key "not;5;7", class 5 is dropped and class 6 kept; for "5;7", only
                    // classes 5 and 7 are kept.
                    int negated = 0;
                    boolean matched = false;
                    for (final String part : Arrays.asList(entry.key.split(";"))) {
                        if ("not".equals(part.trim())) {
                            negated = 1;
                        }
                        else {
                            if (Integer.valueOf(part.trim()) != currentClass) {
                                continue;
                            }
                            matched = true;
                        }
                    }
                    // A "not" entry applies to every class it does not list
                    if (negated != 0) {
                        if (matched) {
                            continue;
                        }
                    }
                    else if (!matched) {
                        continue;
                    }
                }
                // The copy keeps voice and text but gets an empty key, since filtered entries are
                // read only for their captions and sounds.
                filtered.add(new SettingsPoiAlert.PoiAnnouncerEntry("", entry.voice, entry.text));
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        roundedProgress = progress;
        // Snaps to the nearest multiple of 50, rounding a remainder of exactly 25 down: 137
        // becomes 150, while 112 and 125 become 100. Setting the snapped value calls this method
        // again with a remainder of 0, which sets nothing more.
        int mod = progress % 50;
        if (mod > 25) {
            roundedProgress = (50 - mod) + progress;
        } else {
            roundedProgress = progress - mod;
        }
        if (roundedProgress != progress) {
            distanceBar.setProgress(roundedProgress);
        }
        
        // The plural form is chosen by the distance in meters, progress plus minDistance.
        String str = InstallerConfig.appContext.getResources().getQuantityString(
            R.plurals.distanceInMeters,
            roundedProgress + minDistance,
            Integer.valueOf(roundedProgress + minDistance)
        );
        valueText.setText(str);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the window flags in this mask; the dialog's window exists by the time onStart
        // runs.
        getDialog().getWindow().clearFlags(131080);
    }
}
