package app.base.audio;

import android.content.Context;
import android.media.AudioManager;

import app.installer.InstallerConfig;

/** The app's hold on the audio output, given up so that the next sound starts on a new routing. */
public final class AudioOutput {
    private AudioOutput() {
    }

    @SuppressWarnings("deprecation")
    public static void release() {
        AudioManager audioManager = (AudioManager) InstallerConfig.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }
}
