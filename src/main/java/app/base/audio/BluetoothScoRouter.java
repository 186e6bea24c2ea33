/*
 * Turns Bluetooth SCO audio routing on or off through the system AudioManager, which is fetched
 * from the app context on each call. One lazily created instance is shared through getInstance.
 * Both methods do nothing when the audio service is not available.
 */
package app.base.audio;

import android.content.Context;
import android.media.AudioManager;

import app.installer.InstallerConfig;

/** Routes the app's voice through a Bluetooth hands-free (SCO) link, or back again. */
public final class BluetoothScoRouter {
    private static BluetoothScoRouter instance;

    /**
     * Synchronized, so two threads calling at once still get the same single instance.
     */
    public static synchronized BluetoothScoRouter getInstance() {
        if (instance == null) {
            instance = new BluetoothScoRouter();
        }
        return instance;
    }

    private AudioManager audioManager() {
        return (AudioManager) InstallerConfig.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void startSco() {
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            // The SCO link is started before audio is routed to it; stopSco undoes the two steps
            // in reverse order.
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }

    @SuppressWarnings("deprecation")
    public void stopSco() {
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }
}
