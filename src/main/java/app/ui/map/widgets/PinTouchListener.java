/*
 * Drives pin dragging from touch events. Each event first stores the touch point relative to the
 * pin view's screen bounds. Down starts a drag. Move updates the pin. Up clears the current
 * target, resets the touch point and drops the pin.
 */
package app.ui.map.widgets;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.evritro.interfaces.PinController;
import com.evritro.widgets.PinView;

public final class PinTouchListener implements View.OnTouchListener {
    public final PinView pinView;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PinView pinView = this.pinView;
        // Raw coordinates are screen-based, so subtracting the bounds' origin makes them
        // view-relative.
        pinView.touchX = (int) motionEvent.getRawX() - pinView.screenBounds.left;
        pinView.touchY = (int) motionEvent.getRawY() - pinView.screenBounds.top;
        // 0, 1 and 2 are MotionEvent's down, up and move actions.
        switch (motionEvent.getAction()) {
            case 0:
                pinView.beginDrag();
                pinView.updatePosition();
                break;

            case 1:
                // The drop point is raised by the pin image's height; touchY 500 with an 80 px
                // image gives 420.
                Point dropPoint = new Point(pinView.touchX, pinView.touchY - pinView.pinImage.getHeight());
                pinView.targetItem = null;
                PinController.clearTarget();
                pinView.touchY = 0;
                pinView.touchX = 0;

                pinView.dropAt(dropPoint);
                break;

            case 2:
                pinView.updatePosition();
                break;
        }

        // Returning true consumes every event, so the move and up events after a down keep
        // arriving here.
        return true;
    }

    public PinTouchListener(PinView pinView) {
        this.pinView = pinView;
    }
}
