/*
 * Shows a single-choice list dialog for a preference and reports the chosen entry's extra string
 * when the positive button is pressed. Entries come from setItems, called with a ChoiceListAdapter
 * before the dialog is shown, or, for a ListPreference given no items, from fillFromPreference,
 * which builds items from the preference's entries and entry values. onCreateDialog builds the
 * dialog and calls onPrepareDialogBuilder, which attaches the list, records each tapped row in
 * selectedIndex and wires the buttons. On OK or Close, reportChosen hands
 * entryExtras[selectedIndex] to onItemChosenListener if one is set, otherwise to the preference's
 * own change listener.
 */
package app.route.settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.base.ChoiceListAdapter;
import app.base.SelectableItem;

import com.evritro.navigation.R;

public class PreferenceListDialogFragment
    extends PreferenceDialogFragmentCompat
    implements DialogPreference.TargetFragment {


    public interface OnListValueChosenListener {
       boolean onValueChosen(Preference preference, Object newValue);
    }

    public interface OnIndexSelectedListener {
       void onIndexSelected(int index);
    }

    public                OnListValueChosenListener onItemChosenListener = null;
    public                OnIndexSelectedListener itemSelectedListener = null;
    /**
     * Added as a neutral button only when set, labelled with neutralButtonText.
     */
    public                DialogInterface.OnClickListener neutralClickListener = null;
    public                String neutralButtonText = "";
    /**
     * Parallel to the adapter positions: entryNames holds each row's name, and entryExtras holds
     * the value that is reported on confirm.
     */
    public              String[]     entryNames;
    public              String[]     entryExtras;
    public              ChoiceListAdapter listSource;

    /**
     * checkedIndex is the row shown checked when the dialog opens; selectedIndex follows taps and
     * is what the buttons report. Both stay -1 when no item is checked, and then nothing is
     * reported until a row is tapped.
     */
    public              int checkedIndex = -1;
    public              int selectedIndex = -1;
    /**
     * When true, a single Close button replaces OK and Cancel and still reports the selection.
     */
    public              boolean closeOnlyMode = false;

    /**
     * PreferenceDialogFragmentCompat looks its preference up by the "key" argument through the
     * target fragment, so getPreference works only if the key matches a preference there.
     */
    public static PreferenceListDialogFragment newInstance(String key) {
        PreferenceListDialogFragment fragment = new PreferenceListDialogFragment();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItems(ChoiceListAdapter list) {
        listSource = list;
        // Arrays are sized to the adapter count; null items are skipped and leave null slots at
        // their positions.
        entryNames = new String[list.getCount()];
        entryExtras = new String[list.getCount()];
        for (int i = 0; i < list.getCount(); i++) {
            SelectableItem si = list.getItem(i);
            if (si == null)
                continue;
            entryNames[i]  = si.description.name;
            entryExtras[i] = si.description.extra;
            // If several items are checked, the last one wins; indices are never reset here, so a
            // list with no checked item keeps earlier values.
            if (si.checked) {
               checkedIndex = i;
               selectedIndex = i;
            }
        }
    }

    @Override
    public void onDestroyView() {
        final Dialog dialog = getDialog();
         if (dialog != null && getRetainInstance()) {
             // Retained dialog: drop its dismiss message before the view goes away.
             dialog.setDismissMessage(null);
         }
         super.onDestroyView();
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the adapter, arrays and listeners across configuration changes.
        setRetainInstance(true);
    }


    @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
         final FragmentActivity context = getActivity();
         // The themed wrapper is also passed to onCreateDialogView, so any inflated content uses
         // the same dialog theme as the builder.
         ContextThemeWrapper w = new ContextThemeWrapper(context, R.style.Theme_Evritro_AlertDialog);

         final AlertDialog.Builder builder = new AlertDialog.Builder(w, R.style.Theme_Evritro_AlertDialog);
         builder.setTitle(getPreference().getDialogTitle());
         builder.setIcon(getPreference().getDialogIcon());

         View contentView = onCreateDialogView(w);
         if (contentView != null) {
             onBindDialogView(contentView);
             builder.setView(contentView);
         } else {
             builder.setMessage(getPreference().getDialogMessage());
         }

         // Runs after the content view or message is set, so the list and buttons are added to the
         // same builder.
         onPrepareDialogBuilder(builder);

         Dialog dialog = builder.create();
        if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
         return dialog;
     }

    /**
     * A list preference shown without setItems lists its own entries, its value checked; the
     * chosen value goes to onItemChosenListener, else to the preference as its own change.
     */
    public void fillFromPreference() {
        ListPreference list = (ListPreference) getPreference();
        List<SelectableItem> items = new ArrayList<>();
        // Entry values are read at the same index as entries, so both arrays must have the same
        // length.
        for (int i = 0; i < list.getEntries().length; i++) {
            SelectableItem item = new SelectableItem();
            item.description.name = list.getEntries()[i].toString();
            item.description.extra = list.getEntryValues()[i].toString();
            // A row is checked when its entry value equals the preference's current value; if none
            // matches, setItems leaves both indices as they were.
            item.checked = item.description.extra.equals(list.getValue());
            items.add(item);
        }
        setItems(new ChoiceListAdapter(getContext(), R.layout.list_item_single_choose, items));
    }

    public void reportChosen(String value) {
        // Without a listener, the value is stored only if the preference's change listener accepts
        // it, and only a ListPreference gets setValue.
        if (onItemChosenListener != null)
            onItemChosenListener.onValueChosen(getPreference(), value);
        else if (getPreference().callChangeListener(value) && getPreference() instanceof ListPreference)
            ((ListPreference) getPreference()).setValue(value);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Fills lazily only when no adapter was supplied, so items given through setItems take
        // precedence.
        if (listSource == null && getPreference() instanceof ListPreference)
            fillFromPreference();
        builder.setSingleChoiceItems(listSource, checkedIndex,
            new DialogInterface.OnClickListener() {
            /**
             * This method will be invoked when a button in the dialog is clicked.
             *
             * @param dialog The dialog that received the click.
             * @param which  The button that was clicked ({@link DialogInterface#BUTTON1}) or the position
             *               of the item clicked
             */
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // A tap only records the row and tells itemSelectedListener; nothing is reported
                // until the positive button.
                selectedIndex = which;
                if (itemSelectedListener != null)
                    itemSelectedListener.onIndexSelected(which);
            }
        });

        if (closeOnlyMode) {
            builder.setPositiveButton(R.string.Close,
                new DialogInterface.OnClickListener() {
                @Override()
                public void onClick(DialogInterface dialog, int which) {
                    // Reports nothing when no row was selected (-1) or the index falls outside the
                    // array, as with an empty list.
                    if (entryExtras.length > 0 && selectedIndex >= 0 && selectedIndex < entryExtras.length) {
                        reportChosen(entryExtras[selectedIndex]);
                    }
                }
            });
        } else {
        builder.setPositiveButton(R.string.OK,
            new DialogInterface.OnClickListener() {
            @Override()
            public void onClick(DialogInterface dialog, int which) {
                if (entryExtras.length > 0 && selectedIndex >= 0 && selectedIndex < entryExtras.length) {
                    reportChosen(entryExtras[selectedIndex]);
                }
            }
        });
        builder.setNegativeButton(
            R.string.Cancel,
            // Note: when the negative button is null, that's ok.
            // The listener will not be called.
            null);
        }

        if (neutralClickListener != null)
          builder.setNeutralButton(neutralButtonText, neutralClickListener);
    }

    @Override
    public void onDialogClosed(boolean which) {
        // values are delivered from the button listeners
    }

    @Override
    public <T extends Preference> T findPreference(CharSequence key) {
        // Every key resolves to this dialog's own preference, whatever key is asked for.
        return (T) getPreference();
    }
}
