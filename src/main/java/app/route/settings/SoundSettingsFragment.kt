/*
 * Builds and runs the sound settings screen, reading each value from NativeInterface when the
 * screen is created and writing it back when the user changes it. onCreatePreferences fills two
 * voice lists: recorded voice languages and offline text-to-speech voices from the session's
 * engine. onDisplayPreferenceDialog shows those lists in list dialogs through adapters built on
 * first use. Picks from the lists reach ItemClickListener, which stores the choice, plays a sample
 * sentence and updates the list, icon and title. Toggles go through onToggleChanged and plain
 * actions through onAction; turning text-to-speech on hides the recorded voice preference and may
 * choose a default voice.
 */
package app.route.settings

import app.installer.InstallerConfig

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.Voice
import androidx.preference.CheckBoxPreference
import androidx.preference.DialogPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceDialogFragmentCompat
import app.base.ChoiceListAdapter
import app.base.SelectableItem
import com.evritro.activities.DownloadableContent
import com.evritro.activities.settings.SettingsPoiAlert
import com.evritro.common.model.ListItem
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import com.evritro.navigation.R
import java.util.Locale

/**
 * Keys used in the overridden callbacks must match the keys declared in R.xml.preference_sound.
 */
class SoundSettingsFragment : BasePreferenceFragment() {

    private var voiceGreetingsPref: CheckBoxPreference? = null
    /**
     * Set when no recorded voice language is reported; the voice preference then opens the
     * download screen instead of a list.
     */
    private var noVoicesInstalled = false
    private val voiceItems = mutableListOf<SelectableItem>()
    /**
     * Rebuilt in onCreatePreferences from the engine's voices; each item's description.description
     * holds the engine voice name and description.extra holds the three-letter language code.
     */
    private var ttsVoiceItems = mutableListOf<SelectableItem>()
    private var selectedVoiceLang: String? = null
    /**
     * Both adapters are created when their dialog first opens and are then reused for later
     * dialogs.
     */
    private var voiceAdapter: ChoiceListAdapter? = null
    private var ttsVoiceAdapter: ChoiceListAdapter? = null
    /**
     * Kind 1 handles recorded voices and kind 0 handles text-to-speech voices; see
     * ItemClickListener.
     */
    private val voiceClickListener: PreferenceListDialogFragment.OnIndexSelectedListener = ItemClickListener(1, this)
    private val ttsVoiceClickListener: PreferenceListDialogFragment.OnIndexSelectedListener = ItemClickListener(0, this)
    private var audioRoutingPref: DialogPreference? = null
    private var voicePref: DialogPreference? = null
    private var ttsVoicePref: DialogPreference? = null
    /**
     * Greetings stay enabled only while a recorded voice is installed and the given language is
     * exactly "LSK"; any other value, including null, disables the switch.
     */
    private fun updateGreetingsEnabled(currentVoiceLang: String?) {
        voiceGreetingsPref?.let {
            it.isEnabled = !noVoicesInstalled && "LSK" == currentVoiceLang
        }
    }

    /**
     * The extras ask the download screen to show voice downloads and hide map downloads.
     */
    private fun openVoiceDownload() {
        val i = Intent(requireActivity(), DownloadableContent::class.java)
        i.putExtra("showMapDownload", false)
        i.putExtra("showVoiceDownload", true)
        startActivityForResult(i, 1234)
    }


    /**
     * Recomputes the routing summary on every resume, so a stream type changed while the screen
     * was away is shown. Unknown stream values fall back to the media label, like STREAM_MUSIC.
     */
    override fun onResume() {
        super.onResume()
        audioRoutingPref?.let {
            val streamType = NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")
            it.summary = it.context.getString(
                when (streamType) {
                    AudioManager.STREAM_VOICE_CALL -> R.string.channel_phone_call
                    AudioManager.STREAM_MUSIC -> R.string.channel_media
                    AudioManager.STREAM_ALARM -> R.string.channel_alarm
                    AudioManager.STREAM_NOTIFICATION -> R.string.channel_notification
                    AudioManager.STREAM_RING -> R.string.channel_ringtone
                    else -> R.string.channel_media
                }
            )
        }
    }
    /**
     * Picks a dialog per key. Routing gets its own dialog, and the two voice keys get list dialogs
     * with the fragment's adapters. Any other ListPreference gets a generic list dialog. When no
     * dialog was built or the fragment is detached, the default handling runs.
     */
    override fun onDisplayPreferenceDialog(preference: Preference?) {
        var f: PreferenceDialogFragmentCompat? = null
        when (preference?.key) {
            "audio_routing" -> {
                val key = preference.key
                f = BluetoothSoundDialogFragment().apply {
                    arguments = Bundle(1).apply {
                        putString("key", key)
                    }
                }
            }
            "voice" -> {
                // With no voices installed, no dialog is shown at all; the download screen opens
                // instead.
                if (noVoicesInstalled) {
                    openVoiceDownload()
                    return
                } else {
                    f = PreferenceListDialogFragment.newInstance(preference.key.toString()).also {
                        if (voiceAdapter == null) {
                            voiceAdapter = ChoiceListAdapter(requireActivity(), R.layout.list_item_single_choose, voiceItems)
                        }
                        it.setItems(voiceAdapter)
                        configureDialog(it)
                        it.itemSelectedListener = voiceClickListener
                        // Items use the shared click listener and the dialog runs in close-only
                        // mode; its neutral "get more voices" button dismisses the dialog and
                        // opens the download screen.
                        it.closeOnlyMode = true
                        val dialogText: String = InstallerConfig.appContext.getString(R.string.Get_more_voices)
                        val listener = DialogInterface.OnClickListener { dialog, i ->
                            dialog.dismiss()
                            openVoiceDownload()
                        }
                        it.neutralButtonText = dialogText
                        it.neutralClickListener = listener
                    }
                }
            }

            "tts_voice" -> f = PreferenceListDialogFragment.newInstance(preference.key.toString()).also {
                if (ttsVoiceAdapter == null) {
                    this.ttsVoiceAdapter = ChoiceListAdapter(requireActivity(), R.layout.list_item_single_choose, ttsVoiceItems)
                }
                it.setItems(ttsVoiceAdapter)
                configureDialog(it)
                it.itemSelectedListener = ttsVoiceClickListener
                it.closeOnlyMode = true
            }

        }
        // A ListPreference without a branch above still gets the list dialog, not the default one.
        if (preference is ListPreference && f == null) f = PreferenceListDialogFragment.newInstance(preference.key)
        if (f != null && isAdded) {
            // The target fragment lets the dialog reach this fragment's callbacks.
            f.setTargetFragment(this, 0)
            try {
                // show throws IllegalStateException when the fragment manager has already saved
                // its state; the dialog is then simply not shown.
                f.show(parentFragmentManager, "android.support.v7.preference.PreferenceFragment.DIALOG")
            } catch (ignored: IllegalStateException) { }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onCreatePreferences(savedInstance: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_sound)
        titleResId = R.string.Sound
        val pm = preferenceManager
        // The preferences are stored in the private "AppPrefs" file; most shown values are also
        // loaded from NativeInterface.
        pm.sharedPreferencesName = "AppPrefs"
        pm.sharedPreferencesMode = Context.MODE_PRIVATE
        pm.sharedPreferences
        findPreference<CheckBoxPreference>("enabled_sounds")?.let {
            it.isChecked = NativeInterface.getSoundEnabled()
            bindSwitch(it)
        }

        audioRoutingPref = findPreference<DialogPreference>("audio_routing")?.let {
            val streamType = NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")
            it.summary = it.context.getString(
                when (streamType) {
                    AudioManager.STREAM_VOICE_CALL -> R.string.channel_phone_call
                    AudioManager.STREAM_MUSIC -> R.string.channel_media
                    AudioManager.STREAM_ALARM -> R.string.channel_alarm
                    AudioManager.STREAM_NOTIFICATION -> R.string.channel_notification
                    AudioManager.STREAM_RING -> R.string.channel_ringtone
                    else -> R.string.channel_media
                }
            )
            // On one device model, matched ignoring case, routing is hidden and disabled and never
            // bound, so it takes no clicks.
            if (InstallerConfig.getDeviceModelName().equals("EVRITRO P70 3G", ignoreCase = true)) {
                it.isVisible = false
                it.isEnabled = false
            } else {
                bindPreference(it)
            }
            it
        }
        findPreference<CheckBoxPreference>("speed_alert")?.let {
            it.isChecked = NativeInterface.getConfigValueB("speedAlert.setting.playSound")
            bindSwitch(it)
        }
        findPreference<Preference>("poi_alert")?.let {
            bindPreference(it)
        }

        findPreference<CheckBoxPreference>("tts_say_next_highway")?.let {
            it.isChecked = NativeInterface.getConfigValueB("voice.tts.sayNextHighwayName")
            bindSwitch(it)
        }

        findPreference<CheckBoxPreference>("tts_say_next_street_name")?.let {
            it.isChecked = NativeInterface.getConfigValueB("voice.tts.sayNextStreetName")
            bindSwitch(it)
        }

        // The preference title and icon show the configured language rather than a summary.
        voicePref = findPreference<DialogPreference>("voice")?.let { pref ->
            selectedVoiceLang = NativeInterface.getConfigValueS("language.voice")
            val items = NativeInterface.getVoiceLanguages(false)
            // A null or empty list marks voices as missing and turns the preference into a
            // download prompt.
            if (items == null || items.isEmpty()) {
                noVoicesInstalled = true
                pref.setIcon(R.drawable.ic_stat_download)
                pref.title = getString(R.string.You_have_not_installed_voice_navigation_data)
            } else {
                noVoicesInstalled = false
                voiceItems.clear()
                for (item in items) {
                    val locale = item.description.extra
                    // When the serial check reports expiry and this item is "LSK",
                    // onCreatePreferences returns at once, so none of the later preferences are
                    // set up.
                    if (NativeSerialCodes.isExpiredTimebomb() && "LSK" == locale) {
                            return
                    }

                    // A flag icon is set only for a positive resource id; zero or negative means
                    // no flag was found.
                    val flagResId: Int = RegionalFragment.getFlagResId(locale, pref.context)
                    if (flagResId > 0) {
                        item.setIconResourceId(flagResId)
                    }
                    val selectableItem = SelectableItem(item)
                    // Only the item whose language equals the configured voice language is
                    // checked.
                    selectableItem.checked = selectedVoiceLang.equals(locale)
                    voiceItems.add(selectableItem)
                }
                // The title comes from the configured description of the selected language, passed
                // through parseGettext.
                val name =
                    NativeInterface.parseGettext(NativeInterface.getConfigValueS("settings.voice.languages.$selectedVoiceLang.desc"))
                val langFlag = RegionalFragment.getFlagResId(selectedVoiceLang, requireContext())
                if (langFlag > 0) {
                    pref.setIcon(langFlag)
                }
                pref.title = name
            }
            pref
        }

        findPreference<CheckBoxPreference>("voice_greetings")?.let {
            it.isChecked = NativeInterface.getConfigValueB("voice.config.voiceGreetings")
            bindSwitch(it)
            voiceGreetingsPref = it
        }

        // Runs after voiceGreetingsPref and selectedVoiceLang are both set; earlier it would
        // change nothing.
        updateGreetingsEnabled(selectedVoiceLang)

        findPreference<CheckBoxPreference>("text_to_speech")?.let {
            it.isChecked = NativeInterface.getTextToSpeechEnabled()
            bindSwitch(it)
            // Recorded voices and text-to-speech exclude each other, so the voice preference is
            // hidden while text-to-speech is on.
            voicePref?.isVisible = !it.isChecked
        }

        ttsVoicePref = findPreference<DialogPreference>("tts_voice")?.let { dialog ->
            ttsVoiceItems.clear()
            val currentLang = NativeInterface.getConfigValueS("language.ttsVoice")
            val selectedVoice =
                NativeInterface.getConfigValueS("language.ttsVoiceName").replace("-evritro-", "#")
            val nativeLanguages = NativeInterface.getVoiceLanguages(true)
            // An engine index of -1 means no engine is in use, so no voices are listed.
            val availableVoices = if (InstallerConfig.sessionHolder.engineIndex == -1) {
                HashSet<Voice>()
            } else {
                InstallerConfig.sessionHolder.tts?.voices ?: HashSet<Voice>()
            }
            for (voice in availableVoices) {
                // Only offline voices are listed.
                if (voice.isNetworkConnectionRequired) {
                    continue
                }
                // Keeps voices whose country is one of nine codes, keeping that code. For "GBR",
                // only English voices are kept, as "ENG"; "ROU" becomes "RON", and all other
                // countries are skipped. For example, en-GB gives "ENG", ro-RO gives "RON" and
                // de-AT ("AUT") is skipped.
                var voiceLanguage = voice.locale.isO3Country.uppercase(Locale.ENGLISH)
                if ("SVK" != voiceLanguage && "HUN" != voiceLanguage && "CZE" != voiceLanguage &&
                    "POL" != voiceLanguage && "DEU" != voiceLanguage && "NLD" != voiceLanguage && "ESP" != voiceLanguage &&
                    "PRT" != voiceLanguage && "ITA" != voiceLanguage) {
                    if ("GBR" == voiceLanguage) {
                        val locale = voice.locale
                        if ("en".equals(locale.language, ignoreCase = true)) {
                            voiceLanguage = "ENG"
                        } else {
                            continue
                        }
                    } else if ("ROU" == voiceLanguage) {
                        voiceLanguage = "RON"
                    } else {
                        continue
                    }
                }
                // Voices with this feature are left out of the list.
                if (voice.features.firstOrNull { it == "legacySetLanguageVoice" } != null) {
                    continue
                }

                var item: ListItem? = null
                // A voice is listed only when a native language has the same code, ignoring case;
                // that entry gives the display name.
                for (languageItem in nativeLanguages) {
                    if (languageItem.description.extra?.equals(voiceLanguage, ignoreCase = true) == true) {
                        item = languageItem
                        break
                    }
                }
                if (item == null) continue

                // Name, engine voice name and language code go into name, description and extra,
                // which later handlers read. A name containing "#male" or "#female" in lower case
                // gets a gender suffix.
                val description = ListItem.Description(item.description.name, voice.name, voiceLanguage)
                if (voice.name.lowercase(Locale.getDefault()).contains("#male")) {
                    description.name += " - " + getString(R.string.male)
                } else if (voice.name.lowercase(Locale.getDefault()).contains("#female")) {
                    description.name += " - " + getString(R.string.female)
                }
                val checked = SelectableItem(ListItem(0, description))
                val flagRes = RegionalFragment.getFlagResId(voiceLanguage, requireContext())
                if (flagRes > 0) {
                    checked.setIconResourceId(flagRes)
                }
                // Checked only when both the stored voice name and the stored language match this
                // voice.
                if (selectedVoice == voice.name) {
                    checked.checked = currentLang == voiceLanguage
                }
                ttsVoiceItems.add(checked)
            }
            // Sorting by language code puts a language's voices next to each other.
            ttsVoiceItems.sortWith(VoiceComparator.EXTRA_ORDER)
            // With no stored language the title asks the user to choose; otherwise it shows that
            // language's description and flag.
            val title: String? = if (currentLang.isNotEmpty()) {
                val flagRes = RegionalFragment.getFlagResId(currentLang, requireContext())
                if (flagRes > 0) {
                    dialog.setIcon(flagRes)
                }
                NativeInterface.parseGettext(NativeInterface.getConfigValueS("settings.ttsVoice.languages.$currentLang.desc"))
            } else {
                getString(R.string.Choose_from_list)
            }
            dialog.title = title
            dialog
        }

        findPreference<Preference>("tts_settings")?.let {
            bindPreference(it)
        }
    }

    /**
     * Clears the summary for either voice key, since the title already shows the choice; returns
     * true for every key.
     */
    override fun onListValueChanged(prefKey: String, value: String?, entryCharSequence: CharSequence?): Boolean {
        when (prefKey) {
            "tts_voice" -> {
                ttsVoicePref?.summary = ""
            }
            "voice" -> {
                voicePref?.summary = ""
            }
        }
        return true
    }

    override fun onToggleChanged(key: String?, value: Boolean): Boolean {
        when (key) {
            "enabled_sounds" -> {
                // Each toggle is written back under its own config key.
                NativeInterface.setSoundEnabled(value)
            }

            "text_to_speech" -> {
                NativeInterface.setTextToSpeechEnabled(value)
                voicePref?.isVisible = !value
                // When text-to-speech is turned on with a stored voice name, that voice is
                // applied. With no stored name, the first listed voice matching the app language
                // is stored and applied, or else the first listed voice. For example, with app
                // language "DEU" and voices for "CZE" and "DEU", the "DEU" voice is chosen.
                if (value) {
                    val ttsVoiceName = NativeInterface.getConfigValueS("language.ttsVoiceName")
                    if (ttsVoiceName.isNotEmpty()) {
                        InstallerConfig.sessionHolder.setVoiceByName(ttsVoiceName.replace("-evritro-", "#"))
                    }
                    else if (!ttsVoiceItems.isEmpty()) {
                        val appLang = NativeInterface.getConfigValueS("language")
                        var selected: SelectableItem? =
                            ttsVoiceItems.firstOrNull { appLang == it.description.extra }
                        if (selected == null) {
                            selected = ttsVoiceItems[0]
                        }
                        val lang = selected.description.extra
                        // The language and voice name are each written with flag false and then
                        // true, the same pair of writes the list handler uses.
                        NativeInterface.setConfigValueS("language.ttsVoice", lang, false)
                        NativeInterface.setConfigValueS("language.ttsVoice", lang, true)
                        val voiceName = selected.description.description.replace("#", "-evritro-")
                        NativeInterface.setConfigValueS("language.ttsVoiceName", voiceName, false)
                        NativeInterface.setConfigValueS("language.ttsVoiceName", voiceName, true)
                        InstallerConfig.sessionHolder.setVoiceByName(selected.description.description)
                        ttsVoicePref?.let { pref ->
                            val flagRes = RegionalFragment.getFlagResId(lang, requireContext())
                            if (flagRes > 0) {
                                pref.setIcon(flagRes)
                            }
                            pref.title = selected.description.name
                        }
                    }
                }
            }

            "tts_say_next_highway" -> {
                NativeInterface.setConfigValueB("voice.tts.sayNextHighwayName", value, false)
            }
            "tts_say_next_street_name" -> {
                NativeInterface.setConfigValueB("voice.tts.sayNextStreetName", value, false)
            }
            "speed_alert" -> {
                NativeInterface.setConfigValueB("speedAlert.setting.playSound", value, false)
                // Turning the speed alert sound on or off also sets the overspeed sound key to a
                // fixed value.
                NativeInterface.setConfigValueS("audio.overspeed.saywhat", "unsorted.beep", false)
            }

            "voice_greetings" -> {
                NativeInterface.setConfigValueB("voice.config.voiceGreetings", value, false)
            }
        }
        return true
    }

    /**
     * Text-to-speech settings open the system screen through its intent action; POI alerts open
     * their own activity.
     */
    override fun onAction(prefKey: String) {
        when (prefKey) {
            "tts_settings" -> {
                startActivity(Intent("com.android.settings.TTS_SETTINGS"))
            }

            "poi_alert" -> {
                startActivity(Intent(requireContext(), SettingsPoiAlert::class.java))
            }
        }
    }

    /**
     * One class serves both lists: kind 0 handles text-to-speech voices and kind 1 handles
     * recorded voices. The fragment creates only these two kinds.
     */
    internal class ItemClickListener(private val kind: Int, private val fragment: SoundSettingsFragment) : PreferenceListDialogFragment.OnIndexSelectedListener {
        override fun onIndexSelected(index: Int) {
            when (kind) {
                0 -> {
                    // Does nothing when the adapter was not created or holds no item at the index.
                    fragment.ttsVoiceAdapter?.let { adapter ->
                        val item = adapter.getItem(index) as SelectableItem?
                        if (item != null) {
                            val lang = item.description.extra
                            val voiceName = item.description.description
                            NativeInterface.setConfigValueS("language.ttsVoice", lang, false)
                            NativeInterface.setConfigValueS("language.ttsVoice", lang, true)
                            // The engine name keeps "#", but the stored copy swaps it for
                            // "-evritro-". For example, "abc#male" is saved as "abc-evritro-male";
                            // every reader reverses this.
                            val voiceNameEvritro = voiceName.replace("#", "-evritro-")
                            // The language and name are stored, and the user config file is
                            // written at once.
                            NativeInterface.setConfigValueS("language.ttsVoiceName", voiceNameEvritro, false)
                            NativeInterface.setConfigValueS("language.ttsVoiceName", voiceNameEvritro, true)
                            NativeInterface.writeUserConfigFile()
                            val tts = InstallerConfig.sessionHolder
                            // The voice is applied to the engine only while text-to-speech is on
                            // and an engine is present; otherwise it takes effect when
                            // text-to-speech is switched on.
                            if (NativeInterface.getTextToSpeechEnabled() && tts.engineIndex != -1) {
                                InstallerConfig.sessionHolder.setVoiceByName(voiceName)
                            }
                            // A sample sentence in the chosen language is played.
                            NativeInterface.playRandomSentence(lang)
                            val flagRes = RegionalFragment.getFlagResId(lang, fragment.requireContext())
                            if (flagRes > 0) {
                                fragment.ttsVoicePref?.setIcon(flagRes)
                            }
                            fragment.ttsVoicePref?.title = item.description.name
                            // The dialog index is also used on ttsVoiceItems, so the adapter's
                            // order and the list's order must match; after the loop only that
                            // index is checked.
                            for (i in fragment.ttsVoiceItems.indices) {
                                fragment.ttsVoiceItems[i].checked = index == i
                            }
                            // A text-to-speech pick passes a value that does not match the
                            // greetings language, so the greetings switch is disabled.
                            fragment.updateGreetingsEnabled("")
                        }
                    }
                }
                // Stores the recorded voice language, plays a sample, updates icon, title and
                // check marks, and then enables greetings only if the new language matches.
                1 -> {
                    fragment.voiceAdapter?.let { adapter ->
                        val item = adapter.getItem(index) as SelectableItem?
                        if (item != null) {
                            val lang = item.description.extra
                            NativeInterface.setConfigValueS("language.voice", lang, false)
                            NativeInterface.setConfigValueS("language.voice", lang, true)
                            NativeInterface.playRandomSentence(lang)
                            val flagRes = RegionalFragment.getFlagResId(lang, fragment.requireContext())
                            if (flagRes > 0) {
                                fragment.voicePref?.setIcon(flagRes)
                            }
                            fragment.voicePref?.title = item.description.name
                            for (i in fragment.voiceItems.indices) {
                                fragment.voiceItems[i].checked = index == i
                            }
                            fragment.updateGreetingsEnabled(lang)
                        }
                    }
                }

                else -> {
                    throw NullPointerException()
                }
            }
        }


    }

    /**
     * Orders items by language code (description.extra), ignoring case; EXTRA_ORDER is one shared
     * instance.
     */
    private class VoiceComparator : Comparator<SelectableItem> {
        override fun compare(a: SelectableItem, b: SelectableItem): Int {
            return a.description.extra.compareTo(b.description.extra, ignoreCase = true)
        }

        companion object {
            val EXTRA_ORDER: VoiceComparator = VoiceComparator()
        }
    }
}
