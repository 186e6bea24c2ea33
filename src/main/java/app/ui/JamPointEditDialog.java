/*
 * Dialog for naming a jam point and choosing whether it is permanently blocked, then saving it
 * through NativeInterface. onCreateDialog reads the target ListItem and the fromMap flag from the
 * arguments, fills the name field and switch, and wires Save and Cancel to listeners that hold
 * this fragment. saveJamPoint reads the two views back, so it needs onCreateDialog to have run
 * first, and the arguments must carry a target because its description is read directly.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import app.base.BaseDialogFragment;
import app.installer.ProductActionListener;

public class JamPointEditDialog extends BaseDialogFragment {

    /**
     * Stays null when the activity does not implement BlockedChangeListener, because the failed
     * cast is caught in onCreateDialog.
     */
    public BlockedChangeListener listener = null;
    public ProductActionListener routeModel = null;
    public boolean fromMap = false;
    public ListItem target = null;
    public EditText nameEdit = null;
    public SwitchCompat blockedSwitch = null;

    public interface BlockedChangeListener {
        void onBlockedChanged(boolean isBlocked);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing both flags lets the dialog window take focus and raise the soft keyboard for
        // the name field.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            listener = (BlockedChangeListener) getActivity();
        } catch (ClassCastException e) {
            listener = null;
        }

        Bundle args = getArguments();
        if (args != null) {
            target = args.getParcelable("target");
            fromMap = args.getBoolean("fromMap");
        }

        ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater inflater = LayoutInflater.from(ctw);
        View v = inflater.inflate(R.layout.fragment_jampoints_edit_dialog, null);

        nameEdit = v.findViewById(R.id.name_edit_text);
        nameEdit.setText(target.description.name);

        blockedSwitch = v.findViewById(R.id.permanently_blocked_switch);
        // Appends a colon to the label text that comes from the layout.
        blockedSwitch.setText(blockedSwitch.getText() + ":");
        // The switch starts checked only when the dialog was not opened from the map and the
        // description extra is empty; for example fromMap false with extra "" gives blocked false
        // and a checked switch.
        boolean hasExtra = !target.description.extra.isEmpty();
        boolean blocked = fromMap || hasExtra;

        blockedSwitch.setChecked(!blocked);

        Button b = v.findViewById(R.id.show_in_map);
        // The map button is hidden when the dialog was already opened from the map.
        if (fromMap) {
            b.setVisibility(View.GONE);
        } else {
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(new OverviewClickListener(this));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( ctw, R.style.Theme_Evritro_AlertDialog );
        builder.setView(v);
        String title = getResources().getString(R.string.Blocked_parts);
        builder.setTitle(title);

        builder.setPositiveButton(R.string.Save, new ResetRouteListener(this));
        builder.setNegativeButton(R.string.Cancel, new DismissListener(this));

        return builder.create();
    }

    /**
     * An unchecked switch means temporary. Colons in the name become spaces, so in a temporary
     * entry the only colon is the one after the prefix; for example the name "A:B" is stored as
     * the temporary string followed by ":A B".
     */
    public final void saveJamPoint() {
        boolean isTemporary = !blockedSwitch.isChecked();
        String name = nameEdit.getText().toString().replaceAll(":", " ");

        String prefix = isTemporary ? getString(R.string.temporary) + ":" : "";
        String text = prefix + name;
        NativeInterface.addJampoint(target.id, text, isTemporary);
    }
}
