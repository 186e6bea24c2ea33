/*
 * Builds a themed alert dialog with one text box, filled from optional title, hint and
 * starting-text arguments. OK and Cancel are handled by separate listener objects that receive
 * this fragment. callback is the receiver for entered text and is cleared on detach. The fragment
 * is retained across configuration changes.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evritro.navigation.R;

import app.base.BaseDialogFragment;

public class TextInputDialogFragment extends BaseDialogFragment {

    public TextInputCallback callback;
    public EditText textBox;

    /**
     * Null or empty strings are left out of the bundle, so onCreateDialog treats them as absent
     * and falls back to an empty hint or title.
     */
    public static TextInputDialogFragment newInstance(String title, String hint, String defaultText) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();
        Bundle args = new Bundle();

        if (title != null && !title.isEmpty()) {
            args.putString("title", title);
        }

        if (hint != null && !hint.isEmpty()) {
            args.putString("hint", hint);
        }

        if (defaultText != null && !defaultText.isEmpty()) {
            args.putString("text", defaultText);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down during a configuration change.
        if(getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inflater and the builder both use the dialog theme, so the text box is styled like
        // the dialog.
        Context ctx = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);

        View rootView = LayoutInflater.from(ctx).inflate(R.layout.fragment_edittext, null);

        Bundle args = getArguments();

        textBox = rootView.findViewById(R.id.text_box);

        if (args != null && args.getString("hint") != null) {
            textBox.setHint(args.getString("hint"));
        } else {
            // An explicit empty hint replaces any hint set in the layout.
            textBox.setHint("");
        }

        if (args != null && args.getString("text") != null) {
            textBox.setText(args.getString("text"));
        }

        String title = "";
        if (args != null && args.getString("title") != null) {
            title = args.getString("title");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.Theme_Evritro_AlertDialog);
        builder.setTitle(title);
        builder.setView(rootView);
        builder.setPositiveButton(getString(R.string.OK), new InputDialogOkListener(this));
        builder.setNegativeButton(getString(R.string.Cancel), new CancelClickListener2(this));
        return builder.create();
    }

    public interface TextInputCallback {
        void onTextEntered(String text);
    }

}
