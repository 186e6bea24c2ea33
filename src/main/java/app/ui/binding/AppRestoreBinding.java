/*
 * Holds the app restore screen's views as final fields, each stored once by a constructor that
 * takes them already found. getRoot returns the root layout given first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binds fragment_app_restore: its message and the choices of what to reset. */
public final class AppRestoreBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView message;
    public final CheckBox restoreAppData;
    public final TextView textView8;
    public final CheckBox wipeDownloadable;
    public final CheckBox wipePreferences;
    public final CheckBox wipeProfile;

    /**
     * No lookup or null check happens here. Three parameters are CheckBoxes, so swapping two of
     * them in a call still compiles but binds the wrong choices.
     */
    public AppRestoreBinding(ConstraintLayout rootView, TextView message, CheckBox restoreAppData, TextView textView8,
                             CheckBox wipeDownloadable, CheckBox wipePreferences, CheckBox wipeProfile) {
        this.rootView = rootView;
        this.message = message;
        this.restoreAppData = restoreAppData;
        this.textView8 = textView8;
        this.wipeDownloadable = wipeDownloadable;
        this.wipePreferences = wipePreferences;
        this.wipeProfile = wipeProfile;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
