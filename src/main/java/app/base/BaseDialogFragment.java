package app.base;

import androidx.fragment.app.DialogFragment;

/** Base of the app's dialogs. */
public class BaseDialogFragment extends DialogFragment {

    /** Dismisses the dialog, allowing state loss when asked. */
    public void t1(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
