/*
 * Shows a licence text in an alert dialog, with the title and text taken from the arguments
 * "title" and "licenceText"; the OK button gets a CancelListener holding this fragment.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evritro.navigation.R;

import app.base.BaseDialogFragment;

public class LicenceDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), R.style.Theme_Evritro_AlertDialog);

        LayoutInflater factory = LayoutInflater.from(ctw);
        final View licenceView = factory.inflate(R.layout.licence, null);

        TextView content = licenceView.findViewById(R.id.content);

        // The arguments are read without a null check, so the fragment must be created with
        // arguments.
        String title = getArguments().getString("title");
        String licenceText = getArguments().getString("licenceText");

        // If the title or text is missing, or the layout has no content view, a plain Dialog with
        // the fragment's theme is returned instead of the alert.
        if (title == null || licenceText == null || content == null) {
            return new Dialog(requireContext(), getTheme());
        }

        content.setText(licenceText);

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), R.style.Theme_Evritro_AlertDialog );
        builder.setTitle(title);
        builder.setView(licenceView);
        builder.setPositiveButton(R.string.OK, new CancelListener(this));

        return builder.create();
    }
}
