/*
 * Wraps an Android TextToSpeech instance. onInit looks for the com.google.android.tts engine; if
 * the device default is another engine, it shuts the instance down and creates a new one bound to
 * that engine with this object as listener, so onInit runs a second time. Until the engine is
 * found engineIndex stays -1, and speak and announce return -1 while setVoiceByName does nothing.
 * applyAudioAttributes maps a configured stream type to audio attributes and runs for a recreated
 * instance and on reset.
 */
package app.base;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import app.installer.InstallerConfig;

import com.evritro.interfaces.NativeInterface;

import java.util.Set;

@SuppressWarnings("deprecation")
public class TtsManager implements TextToSpeech.OnInitListener {
    /**
     * Shared static slot; nothing in this class sets it.
     */
    public static TtsManager instance = null;

    public TextToSpeech tts = null;
    /**
     * Set on the first switch to the preferred engine; a non-null value stops onInit from
     * switching again.
     */
    public TextToSpeech.EngineInfo engine = null;
    /**
     * -1 means no usable engine; 0 is set once the preferred engine is found in the engine list.
     */
    public int engineIndex = -1;
    /**
     * Only announce reads it; speak ignores it.
     */
    public boolean ttsEnabled = false;

    public void setVoiceByName(String name){
        if (engineIndex != -1 && tts != null){
            Set<Voice> voices = tts.getVoices();
            if (voices == null) return;
            // Matches voice names ignoring case and takes the first hit; no match leaves the
            // current voice.
            for (Voice voice : voices) {
                if (voice.getName().equalsIgnoreCase(name)){
                    tts.setVoice(voice);
                    break;
                }
            }
        }
    }

    /** Says the text when speech is on. */
    public int announce(String text, int queueMode, Bundle params) {
        return ttsEnabled ? speak(text, queueMode, params) : -1;
    }

    public int speak(String text, int queueMode, Bundle params) {
        // Passes an empty utterance id; returns -1 with no instance or no engine, otherwise what
        // TextToSpeech.speak returns.
        if (tts != null && engineIndex != -1)
            return tts.speak(text, queueMode, params, "");
        return -1;
    }

    /** Stops what is being said and takes up the configured audio stream again. */
    public void reset() {
        if (tts != null) {
            tts.stop();
        }
        applyAudioAttributes();
    }

    @SuppressWarnings("deprecation")
    public void applyAudioAttributes() {
        if (tts != null) {
            AudioAttributes.Builder builder= new AudioAttributes.Builder();
            // The configured int is matched against AudioManager stream constants. Voice call maps
            // to the same notification usage as notification, and any other value falls through to
            // navigation guidance with speech content.
            switch(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")) {
                case AudioManager.STREAM_NOTIFICATION:
                    builder.setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                    break;
                case AudioManager.STREAM_ALARM:
                    builder.setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                    break;
                case AudioManager.STREAM_SYSTEM:
                    builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                    break;
                case AudioManager.STREAM_RING:
                    builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                    break;
                case AudioManager.STREAM_VOICE_CALL:
                    builder.setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                    break;
                default:
                    builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
            }
            tts.setAudioAttributes(builder.build());

        }
    }

    @Override
    public void onInit(int status) {
        // On failure the else below sets engineIndex to -1, which turns speak off.
        if (status == TextToSpeech.SUCCESS) {
            if (tts != null) {
                for(TextToSpeech.EngineInfo ep : tts.getEngines()){
                    if ("com.google.android.tts".equals(ep.name)) {
                        engineIndex = 0;
                        // Only the first time, since engine stays null until a switch happens.
                        if (engine == null) {
                            String n = tts.getDefaultEngine();
                            // When the preferred engine is already the default, the current
                            // instance is kept and setup continues below.
                            if (!n.equals(ep.name)) {
                                engine = ep;
                                // The old instance is shut down before the replacement is made;
                                // the new one reports to this same listener.
                                tts.shutdown();
                                tts = new TextToSpeech(InstallerConfig.appContext, this, engine.name);
                                applyAudioAttributes();
                                // Voice selection is skipped now; the second onInit, on the new
                                // instance, reaches it.
                                return;
                            }
                        }
                        break;
                    }
                }
            }
            // The voice is set only when the preferred engine was found and speech is enabled.
            // "-evritro-" in the configured name becomes "#" before matching.
            if (engineIndex == 0 && NativeInterface.getTextToSpeechEnabled()){
                setVoiceByName(NativeInterface.getConfigValueS("language.ttsVoiceName").replace("-evritro-", "#"));
            }
        } else engineIndex = -1;

    }
}
