/*
 * A settings dialog that picks the audio channel for voice output, including Bluetooth phone-call
 * routing, plus a delay that applies in phone-call mode. onCreateDialog loads prefs before it
 * builds the view, because onCreateDialogView reads the saved routing flag from prefs and the
 * delay from native config. Moving the seek bar writes the delay to native config at once.
 * Phone-call mode needs READ_PHONE_STATE: updateChannelSelection checks for it, requests it if it
 * is missing, and falls back to the media channel in the meantime. onRequestPermissionsResult
 * turns the mode back on once the permission is granted, and applyAudioRouting saves the flag and
 * delay and starts or stops SCO.
 */
package app.route.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.base.audio.AudioOutput;
import app.base.audio.BluetoothScoRouter;
import app.installer.InstallerConfig;
import app.ui.MessageDialogFragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Locale;

public class BluetoothSoundDialogFragment extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
    public static final int DEFAULT_VALUE = 0;
    public View contentView;
    /**
     * Mirrors the "btScoAudioRoutingEnabled" preference; true selects phone-call routing and
     * enables the delay seek bar.
     */
    public boolean btScoEnabled;
    /**
     * Delay in seconds; the seek bar stores it in tenths, so 1.5 s is progress 15.
     */
    public double phoneCallAudioDelay;
    public SharedPreferences prefs;
    public TextView valueText;
    public SeekBar delaySeekBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this fragment across configuration changes, which is why onDestroyView clears the
        // dismiss message.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // A retained dialog must not send its dismiss message when its view goes away
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateDialogView(Context context) {
        View viewInflate = LayoutInflater.from(context).inflate(R.layout.fragment_bt_sound_options_dialog, null);
        this.contentView = viewInflate;
        // prefs must already be set by onCreateDialog, otherwise this read fails with a null
        // reference.
        this.btScoEnabled = this.prefs.getBoolean("btScoAudioRoutingEnabled", false);
        this.phoneCallAudioDelay = NativeInterface.getConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay");
        ((RadioGroup) viewInflate.findViewById(R.id.bt_mode)).setOnCheckedChangeListener(new AudioChannelCheckListener(this));
        this.valueText = (TextView) this.contentView.findViewById(R.id.seek_bar_value);
        SeekBar seekBar = (SeekBar) this.contentView.findViewById(R.id.seek_bar);
        this.delaySeekBar = seekBar;
        // The progress is set before the listener is attached, so no callback fires here; the
        // label is set by hand further down.
        seekBar.setProgress((int) (this.phoneCallAudioDelay * 10.0d));
        this.delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar2) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
                // Progress 15 gives 1.5, shown as "1.5 s" with the default locale's decimal mark.
                // This goes only to native config; the config file is written in
                // applyAudioRouting.
                BluetoothSoundDialogFragment.this.phoneCallAudioDelay = i / 10.0d;
                BluetoothSoundDialogFragment.this.valueText.setText(String.format(Locale.getDefault(), "%.1f s", Double.valueOf(BluetoothSoundDialogFragment.this.phoneCallAudioDelay)));
                NativeInterface.setConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay", BluetoothSoundDialogFragment.this.phoneCallAudioDelay, false);
            }
        });
        this.valueText.setText(String.format(Locale.getDefault(), "%.1f s", Double.valueOf(this.phoneCallAudioDelay)));
        // Runs last because it needs both contentView and delaySeekBar to be assigned.
        updateChannelSelection();
        return this.contentView;
    }

    @Override
    public void onDialogClosed(boolean z) {
        if (getActivity() != null) {
            // Runs on every close, whatever button was pressed, so the activity's volume keys
            // follow the stream now stored in native config.
            getActivity().setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder alertDialogBuilder) {
        alertDialogBuilder.setPositiveButton(R.string.OK, this);
        alertDialogBuilder.setNegativeButton(R.string.Cancel, this);
        alertDialogBuilder.setNeutralButton("Test", null);
    }

    @Override
    public <T extends Preference> T findPreference(CharSequence charSequence) {
        // Returns this dialog's own preference whatever key is asked for.
        return (T) getPreference();
    }

    /**
     * Returns true when the permission is held. Otherwise it stops SCO and either shows a
     * rationale dialog, whose positive button goes to PermissionRequestClickListener, or asks
     * directly with request code 1001, and returns false. The outcome arrives later in
     * onRequestPermissionsResult. Below API 23 no rationale is shown.
     */
    public final boolean ensurePhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_PHONE_STATE") != 0) {
            BluetoothScoRouter.getInstance().stopSco();
            ArrayList arrayList = new ArrayList();
            arrayList.add("android.permission.READ_PHONE_STATE");
            boolean zShouldShowRequestPermissionRationale = Build.VERSION.SDK_INT >= 23 ? getActivity().shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE") : false;
            if (zShouldShowRequestPermissionRationale) {
                MessageDialogFragment messageDialogFragmentNewInstance = MessageDialogFragment.newInstance(getString(R.string.Phone_state_permission_for_BT_handsfree_functionality), 6);
                messageDialogFragmentNewInstance.positiveListener = new PermissionRequestClickListener(this, arrayList);
                messageDialogFragmentNewInstance.show(getParentFragmentManager(), "PermissionRequest");
            } else {
                requestPermissions((String[]) arrayList.toArray(new String[arrayList.size()]), 1001);
            }
            return false;
        }
        return true;
    }

    public final void updateChannelSelection() {
        View view = this.contentView;
        // Returns without doing anything if it is called before the view has been inflated.
        if (view == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.bt_media);
        RadioButton radioButton2 = (RadioButton) this.contentView.findViewById(R.id.bt_phone_call);
        RadioButton radioButton3 = (RadioButton) this.contentView.findViewById(R.id.system_channel);
        RadioButton radioButton4 = (RadioButton) this.contentView.findViewById(R.id.alarm_channel);
        RadioButton radioButton5 = (RadioButton) this.contentView.findViewById(R.id.ringtone_channel);
        RadioButton radioButton6 = (RadioButton) this.contentView.findViewById(R.id.notification_channel);
        if (this.btScoEnabled) {
            if (ensurePhoneStatePermission()) {
                radioButton2.setChecked(true);
            } else {
                // On a missing permission, switches to media stream 3 and saves that. This can run
                // inside onCreateDialogView, before any dialog exists, so applyAudioRouting has to
                // cope with a null dialog.
                this.btScoEnabled = false;
                radioButton.setChecked(true);
                NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 3, false);
                applyAudioRouting();
            }
        } else {
            int configValueI = NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType");
            radioButton2.setChecked(false);
            // The values are Android audio stream constants. Stream 0 (voice call) is set only
            // together with SCO, so when SCO is off a 0 is shown as the media button.
            radioButton.setChecked(configValueI == 3 || configValueI == 0);
            radioButton3.setChecked(configValueI == 1);
            radioButton4.setChecked(configValueI == 4);
            radioButton5.setChecked(configValueI == 2);
            radioButton6.setChecked(configValueI == 5);
        }
        // The delay is editable only in phone-call mode.
        this.delaySeekBar.setEnabled(this.btScoEnabled);
    }

    @SuppressLint("ApplySharedPref")
    public final void applyAudioRouting() {
        // Resets the session and releases the audio output first, then saves. commit writes the
        // flag synchronously before SCO is started or stopped.
        InstallerConfig.sessionHolder.reset();
        AudioOutput.release();
        this.prefs.edit().putBoolean("btScoAudioRoutingEnabled", this.btScoEnabled).commit();
        NativeInterface.setConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay", this.phoneCallAudioDelay, false);
        NativeInterface.writeUserConfigFile();
        if (this.btScoEnabled) {
            BluetoothScoRouter.getInstance().startSco();
        } else {
            BluetoothScoRouter.getInstance().stopSco();
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // 1001 matches the code used in ensurePhoneStatePermission. A denial changes nothing here.
        // On a grant, updateChannelSelection checks the permission again, now held, and ticks the
        // phone-call button before the routing is applied.
        if (i == 1001) {
            for (int i2 = 0; i2 < strArr.length; i2++) {
                if (strArr[i2].equals("android.permission.READ_PHONE_STATE") && iArr[i2] == 0) {
                    this.btScoEnabled = true;
                    NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 0, false);
                    updateChannelSelection();
                    applyAudioRouting();
                }
            }
        }
    }

    /**
     * Builds the dialog with the app's alert theme instead of the default builder. prefs is loaded
     * first because onCreateDialogView depends on it.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        this.prefs = requireContext().getSharedPreferences("AppPrefs", 0);
        int i = R.style.Theme_Evritro_AlertDialog;
        ContextThemeWrapper themedContext = new ContextThemeWrapper(requireContext(), i);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themedContext, i);
        alertDialogBuilder.setTitle(getPreference().getDialogTitle());
        alertDialogBuilder.setIcon(getPreference().getDialogIcon());
        View viewOnCreateDialogView = onCreateDialogView(themedContext);
        // onBindDialogView runs only when a content view exists; otherwise the preference's
        // message is shown instead.
        if (viewOnCreateDialogView != null) {
            onBindDialogView(viewOnCreateDialogView);
            alertDialogBuilder.setView(viewOnCreateDialogView);
        } else {
            alertDialogBuilder.setMessage(getPreference().getDialogMessage());
        }
        onPrepareDialogBuilder(alertDialogBuilder);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new ShowDialogListener(dialog));
        return dialog;
    }
}
