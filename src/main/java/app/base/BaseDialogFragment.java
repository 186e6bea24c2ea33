package app.base;

import androidx.fragment.app.DialogFragment;

/** Base of the app's dialogs. */
public class BaseDialogFragment extends DialogFragment {

    /** Dismisses the dialog, allowing state loss when asked. */
    public void dismissWith(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** dismissWith under the name that most of the dialogs call. */
    public void t1(boolean allowStateLoss, boolean fromOnDismiss) {
        dismissWith(allowStateLoss, fromOnDismiss);
    }
}
