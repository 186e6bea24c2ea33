/*
 * A preference dialog that shows a palette of colors and reports the chosen one. newInstance
 * stores the preference key, the color array and the initial selection in the arguments. onCreate
 * reads the colors and the selection back, and onCreateDialogView passes them to the palette and
 * registers a PreferenceBinder for selection changes. When the dialog is closed with the positive
 * button, selectedColor goes to callback, which callers set after creating the fragment.
 */
package app.route.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.evritro.navigation.R;
import com.evritro.widgets.preference.ColorPickerPalette;

public class ColorPickerDialogFragment extends PreferenceDialogFragmentCompat {
    public ColorPreferenceCallback callback = null;
    /**
     * Stays null if the fragment was created without arguments.
     */
    public int[] colors = null;
    public ColorPickerPalette palette;
    /**
     * Starts at 0 when there are no arguments, then holds the color to report on a positive close.
     */
    public int selectedColor;

    public interface ColorPreferenceCallback {
        boolean onPreferenceChange(Preference preference, Object obj);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.colors = bundle2.getIntArray("colors");
            this.selectedColor = getArguments().getInt("selectedColor");
        }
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
        View viewInflate = LayoutInflater.from(context).inflate(R.layout.color_picker_preference_dialog_fragment_compat, null);
        ColorPickerPalette colorPickerPalette = (ColorPickerPalette) viewInflate.findViewById(R.id.color_picker);
        this.palette = colorPickerPalette;
        colorPickerPalette.setOnColorSelectedListener(new PreferenceBinder(this));
        // Needs colors and selectedColor from onCreate, so this must run after the arguments are
        // read.
        this.palette.setColors(this.colors, this.selectedColor);
        return viewInflate;
    }

    @Override
    public void onDialogClosed(boolean z) {
        if (z) {
            // The callback starts as null and must be set before a positive close, or the chosen
            // color is not reported.
            if (this.callback != null) {
                // The color is boxed as an Integer, matching the Object parameter of the
                // preference change contract.
                this.callback.onPreferenceChange(getPreference(), Integer.valueOf(this.selectedColor));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog is built directly here, with its title, icon and button texts taken from the
        // preference and every button click routed to this fragment.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themedContext, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setTitle(getPreference().getDialogTitle());
        alertDialogBuilder.setIcon(getPreference().getDialogIcon());
        alertDialogBuilder.setPositiveButton(getPreference().getPositiveButtonText(), this);
        alertDialogBuilder.setNegativeButton(getPreference().getNegativeButtonText(), this);
        View viewOnCreateDialogView = onCreateDialogView(themedContext);
        onBindDialogView(viewOnCreateDialogView);
        alertDialogBuilder.setView(viewOnCreateDialogView);
        Dialog dialog = alertDialogBuilder.create();
        if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(5);
            }
        }
        return dialog;
    }

    public static ColorPickerDialogFragment newInstance(String str, int[] iArr, int i) {
        ColorPickerDialogFragment colorPickerDialogFragment = new ColorPickerDialogFragment();
        Bundle bundle = new Bundle(3);
        // PreferenceDialogFragmentCompat looks up its preference through the "key" argument, so
        // this entry is required.
        bundle.putString("key", str);
        bundle.putIntArray("colors", iArr);
        bundle.putInt("selectedColor", i);
        colorPickerDialogFragment.setArguments(bundle);
        return colorPickerDialogFragment;
    }
}
