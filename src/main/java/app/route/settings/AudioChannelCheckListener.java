/*
 * Reacts to a choice in the Bluetooth audio channel radio group. It writes an integer stream type
 * for the checked option to the native config and decides whether SCO stays on. It then enables
 * the delay seek bar only when SCO is on, and finally asks the fragment to reapply audio routing.
 */
package app.route.settings;

import android.widget.RadioGroup;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public final class AudioChannelCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final BluetoothSoundDialogFragment fragment;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        BluetoothSoundDialogFragment host = this.fragment;
        // The flag is reset first, so every option except the phone-call one leaves SCO off; an
        // unrecognised id also ends with SCO off.
        host.btScoEnabled = false;
        if (i == R.id.bt_media) {
            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 3, false);
        } else if (i == R.id.bt_phone_call) {
            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 0, false);
            // SCO is turned on only if the phone-state permission check returns true.
            host.btScoEnabled = host.ensurePhoneStatePermission();
        } else if (i == R.id.system_channel) {
            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 1, false);
        } else if (i == R.id.alarm_channel) {
            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 4, false);
        } else if (i == R.id.ringtone_channel) {
            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 2, false);
        } else if (i == R.id.notification_channel) {
            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 5, false);
        }
        host.delaySeekBar.setEnabled(this.fragment.btScoEnabled);
        // Runs last, after both the config value and the SCO flag have been updated.
        this.fragment.applyAudioRouting();
    }

    public AudioChannelCheckListener(BluetoothSoundDialogFragment fragment) {
        this.fragment = fragment;
    }
}
