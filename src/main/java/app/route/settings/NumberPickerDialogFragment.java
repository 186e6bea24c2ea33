/*
 * Shows a preference dialog holding a number picker over a fixed list of string labels, and hands
 * the chosen label to a listener when OK closes it. onCreateDialog builds the alert dialog,
 * inflates the picker layout and passes it to onBindDialogView, which sets the picker's range to
 * the indices of values and selects selectedIndex. The picker works on positions, so selectedIndex
 * and the reported value are both tied to the values array. The instance is retained, and
 * onDestroyView stores the current position so a rebuilt view reopens on the same entry.
 */
package app.route.settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.evritro.navigation.R;
import com.evritro.widgets.ColoredNumberPicker;

public class NumberPickerDialogFragment
    extends PreferenceDialogFragmentCompat
    implements DialogPreference.TargetFragment {

    /**
     * Set in onBindDialogView; onDestroyView and onDialogClosed read it, so both rely on the view
     * having been bound first.
     */
    public ColoredNumberPicker numberPicker = null;
    public interface OnNumberValueChosenListener {
       boolean onValueChosen(Preference preference, Object newValue);
    }

    /**
     * Labels shown by the picker; the picker value is an index into this array, so index 2 is
     * reported as "12".
     */
    public                String[] values = {"8", "10", "12", "16", "24", "32"};
    /**
     * Position put into the picker on bind; it must stay within 0..values.length-1, and the
     * default 2 selects "12".
     */
    public                int selectedIndex = 2;
    /**
     * Gets the preference and the chosen label, only on a positive close; its boolean result is
     * not used here.
     */
    public                OnNumberValueChosenListener valueChosenListener = null;

    @Override
    public void onDestroyView() {
        final Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Retained dialog: drop its dismiss message before the view goes away.
            dialog.setDismissMessage(null);
        }
        // Saving the position here lets the retained instance show the same choice when its dialog
        // view is created again.
        selectedIndex = numberPicker.getValue();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so values, selectedIndex and the listener, across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
         final FragmentActivity context = getActivity();
         final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
         builder.setTitle(getPreference().getDialogTitle());
         builder.setIcon(getPreference().getDialogIcon());

         // Both buttons report to this fragment, and PreferenceDialogFragmentCompat uses the
         // recorded button to pass the positive flag to onDialogClosed.
         builder.setPositiveButton(getString(R.string.OK), this);
         builder.setNegativeButton(getString(R.string.Cancel), this);

         View contentView = onCreateDialogView(context);
         if (contentView != null) {
             onBindDialogView(contentView);
             builder.setView(contentView);
         } else {
             builder.setMessage(getPreference().getDialogMessage());
         }

         Dialog dialog = builder.create();
        if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
            dialog.getWindow().setSoftInputMode(5);
        }
         return dialog;
     }

    /**
     * Override to return your custom preference view
     *
     * @param context Context.
     * @return a View.
     */
    @Override
     public View onCreateDialogView(Context context) {
         return LayoutInflater.from(context).inflate(R.layout.number_picker_preference, null);
     }

    @Override
    public void onDialogClosed(boolean which) {
        // True only after the positive button; Cancel or a plain dismissal reports nothing.
        if (which && valueChosenListener != null) {
           int index = numberPicker.getValue();
           valueChosenListener.onValueChosen(getPreference(), values[index] );
        }
    }

    @Override
    public <T extends Preference> T findPreference(CharSequence key) {
        // Every key resolves to this dialog's own preference, whatever key is asked for.
        return (T) getPreference();
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        numberPicker = (ColoredNumberPicker) view.findViewById(R.id.number_picker);
        numberPicker.setMinValue(0);
        // With six labels the picker runs over indices 0 to 5 and shows the label at each index.
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(values);
        numberPicker.setValue(selectedIndex);
        // No wrapping, so scrolling stops at the first and last label.
        numberPicker.setWrapSelectorWheel(false);
        // Blocking focus on the picker's children keeps its text field from taking focus, so
        // values are chosen by scrolling only.
        numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
