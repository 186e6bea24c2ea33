/*
 * Shows the Google Play services error dialog for the error and request codes passed as arguments,
 * and reports dismissal to the host activity. onAttach picks up the listener, onDismiss calls it
 * and onDetach drops it, so a dismissal after detaching notifies nobody.
 */
package app.ui;

import androidx.fragment.app.DialogFragment;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog fragment whose listener comes from getActivity() only if that object implements DismissListener;
 * otherwise dismissals notify nobody.
 */
public class ErrorDialogFragment extends DialogFragment {
    public interface DismissListener {
        void onDismissed();
    }

    public DismissListener listener;

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DismissListener) getActivity();
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be set before the dialog is created; missing keys fall back to 10 and 0.
        int errorCode = args.getInt("errorCode", 10);
        int requestCode = args.getInt("requestCode", 0);
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, requestCode, null);
    }

}
