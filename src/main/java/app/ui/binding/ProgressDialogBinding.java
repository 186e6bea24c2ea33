/*
 * Holds a progress dialog's root, message and bar exactly as passed in; it looks nothing up
 * itself, so the caller must supply views from one layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binds fragment_progress_dialog: its message and its progress bar. */
public final class ProgressDialogBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final TextView message;
    public final ProgressBar progressBar;

    public ProgressDialogBinding(LinearLayout rootView, TextView message, ProgressBar progressBar) {
        this.rootView = rootView;
        this.message = message;
        this.progressBar = progressBar;
    }

    /**
     * Returns the LinearLayout root as a plain View, as ViewBinding requires.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
