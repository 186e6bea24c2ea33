/*
 * Shows a dialog with a Wi-Fi-only download checkbox, preset from the saved
 * "downloadUsingWifiOnly" preference, which reads as true when unset. Continue passes this
 * fragment to WifiOnlyClickListener and Cancel passes it to DialogDismissListener. The checkbox is
 * held in a public field on the fragment.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseDialogFragment;
import com.evritro.navigation.R;

public class NetworkInfoDialogFragment extends BaseDialogFragment {
    public Callback listener;
    public CheckBox wifiCheckBox;

    public interface Callback {
        void onConfirm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog)).inflate(R.layout.fragment_network_info, null);
        this.wifiCheckBox = (CheckBox) view.findViewById(R.id.using_wifi);
        // Reads from the private "AppPrefs" file; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = getContext().getSharedPreferences("AppPrefs", 0);
        this.wifiCheckBox.setChecked(prefs.getBoolean("downloadUsingWifiOnly", true));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Evritro_AlertDialog);
        builder.setView(view);
        // The positive listener receives the fragment itself, not the checkbox value, so the box's
        // state at click time is what that listener can see through the fragment.
        builder.setPositiveButton(getResources().getString(R.string.Continue), new WifiOnlyClickListener(this));
        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogDismissListener(this));
        return builder.create();
    }
}
