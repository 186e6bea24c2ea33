/*
 * Handles a tap on a camera grid cell. It takes the holder's position, using the fallback position
 * when that is -1, and passes it to the owning fragment's updateSelection. If action mode is off,
 * it first starts selection mode through the host activity.
 */
package app.base;

import android.view.View;

import app.ui.CameraGridFragment;

import com.evritro.activities.CameraDialogActivity;

public final class ActionClickListener implements View.OnClickListener {

    public ActionClickListener(CameraViewHolder h) {
        target = h;
    }
    public final CameraViewHolder target;

    @Override
    public final void onClick(View view) {
        int index = target.getPosition();
        if (index == -1) index = target.getFallbackPosition();

        final CameraGridFragment f =
                ((CameraGridFragment.SelectionHandler) target.handler).fragment;
        if (f.inActionMode)
            f.updateSelection(index);
        else if (f.host != null && f.actionCallback != null) {
            ((CameraDialogActivity) f.host).startSelectionMode(f.actionCallback);
            // Selection changes only after selection mode has started. When action mode is off and
            // the host or callback is null, the tap does nothing.
            f.updateSelection(index);
        }
    }
}
